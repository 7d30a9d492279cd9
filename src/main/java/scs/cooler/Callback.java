package scs.cooler;

/**
 * Takes an int either directly through onValue or through an IntCallback registered with
 * setListener.
 */
public interface Callback {
	
	void onValue(int value);
	
	public interface IntCallback {
	
	    void onIntValue(int number);
    }
	
	void setListener(Callback.IntCallback listener);
	
}
