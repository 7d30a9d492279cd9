/*
 * Builds SCSScannedBluetoothDevice values as ScannedBluetoothDevice objects, replacing a missing
 * device name with an empty string and forwarding every other argument unchanged.
 */
package scs.cooler;

import android.bluetooth.BluetoothDevice;

import com.dravalix.scs.scscommunicationsdk.SCSScannedBluetoothDevice;

import kotlin.jvm.internal.Intrinsics;

public final class ScannedDeviceFactory {
  public ScannedDeviceFactory() {
  }

  public final SCSScannedBluetoothDevice createScannedDevice(BluetoothDevice bluetoothDevice, String bluetoothDeviceName, int rssi, long bottlerId, boolean identifierUpdateRequired, int timeFormat, boolean scanned) {
    Intrinsics.checkNotNullParameter(bluetoothDevice, "bluetoothDevice");
    String name;
    String givenName = bluetoothDeviceName;
    // A device that reported no name gets "", so the constructor below never receives a null name.
    if(givenName==null) {
       name = "";
    } else {
       name = givenName;
    }
        return new ScannedBluetoothDevice(bluetoothDevice, name, rssi, bottlerId, identifierUpdateRequired, timeFormat, scanned);
  }
}
