/*
 * Callback with one method that receives the CoolerImpl to act on.
 */
package scs.cooler;

public interface CoolerListener {
   void handle(CoolerImpl cooler);
}
