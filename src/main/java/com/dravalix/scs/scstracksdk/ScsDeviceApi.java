package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Device calls as Kotlin suspend functions. Each returns its result or the suspension marker
 * through Object.
 */
public interface ScsDeviceApi extends AbstractSdkBase {
   Object authenticate(char[] activationCode, String deviceId, Continuation continuation);

   Object sendCommand(int productId, int productRevision, int firmwareVersion, String commandName, String commandValue, Continuation continuation);

   Object submitReading(int readingType, String name, String value, Continuation continuation);

   Object uploadScan(int productId, int productRevision, int firmwareVersion, String coolerName, String serialNumber, String macAddress, int rssi, Continuation continuation);
}
