package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * saveCoolerPassword takes a char array, which the caller can clear after the call.
 */
public interface CoolerDao extends AbstractSdkBase {
   Object getAllCoolers(Continuation continuation);

   Object getCoolerByAddress(String address, Continuation continuation);

   Object getCoolerByName(String name, Continuation continuation);

   Object getCoolerId(String name, Continuation continuation);

   Object getCoolerSettings(String name, Continuation continuation);

   Object getCoolerStatus(String name, Continuation continuation);

   Object saveCoolerPassword(char[] password, String name, Continuation continuation);
}
