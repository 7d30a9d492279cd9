package com.dravalix.scs.scstracksdk;

import U3.d_2;

/**
 * saveCoolerPassword takes a char array, which the caller can clear after the call.
 */
public interface CoolerDao extends AbstractSdkBase {
   Object getAllCoolers(d_2 continuation);

   Object getCoolerByAddress(String address, d_2 continuation);

   Object getCoolerByName(String name, d_2 continuation);

   Object getCoolerId(String name, d_2 continuation);

   Object getCoolerSettings(String name, d_2 continuation);

   Object getCoolerStatus(String name, d_2 continuation);

   Object saveCoolerPassword(char[] password, String name, d_2 continuation);
}
