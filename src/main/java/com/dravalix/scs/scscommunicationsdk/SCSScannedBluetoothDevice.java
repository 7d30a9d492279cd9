package com.dravalix.scs.scscommunicationsdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Contains information captured during a Bluetooth scan.
 */
@Keep
public interface SCSScannedBluetoothDevice extends Parcelable {
    /**
     * @return A timestamp matching the moment of discovery
     */
    long getScannedTime();

    /**
     * @return An opaque reference to the Bluetooth Device
     */
    BluetoothDevice getBluetoothDevice();

    /**
     * @return The name of the device returned by BluetoothDevice
     */
    String getBluetoothDeviceName();

    /**
     * @return The RSSI (in dB) returned during the scan
     */
    int getRssi();

    /**
     * @return  if this ScannedBluetoothDevice looks like it is worth to attempt an ID update.
     */
    boolean getIdentifierUpdateRequired();

    /**
     * Interface methods are implicitly public, so this modifier changes nothing. The bottler id is
     * an int, unlike the String bottler asset name elsewhere.
     */
    public int getBottlerId();

    /**
     * @return Whether the instance seems to be fully populated or not
     */
    boolean isValid();
}
