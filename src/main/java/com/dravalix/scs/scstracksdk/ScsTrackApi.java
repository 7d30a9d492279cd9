package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Outlet, cooler and registration calls as Kotlin suspend functions. Each returns its result or
 * the suspension marker through Object.
 */
public interface ScsTrackApi extends AbstractSdkBase {
   Object createOutlet(String outletId, String outletName, String outletTypeName, String coolerName, Continuation continuation);

   Object fetchAllOutlets(Continuation continuation);

   Object fetchCoolerByName(String coolerName, Continuation continuation);

   Object fetchOutlet(String outletId, Continuation continuation);

   Object registerDevice(Scst_TrackAppTypes appType, String deviceId, String appName, String appVersion, char[] activationCode, Continuation continuation);

   Object updateOutlet(OutletEntity outlet, Continuation continuation);

   Object uploadCoolers(List coolers, Continuation continuation);
}
