/*
 * Declares an int-value listener; the nested IntCallback may throw ScsException, which onIntValue
 * cannot.
 */
package scs.cooler;

import app.comms.ScsException;

public interface Callback {
	
	void onIntValue(int value);
	
	public interface IntCallback {
	
	    void onIntValue(int number) throws ScsException;
    }
	
	void setListener(Callback.IntCallback listener);
	
}
