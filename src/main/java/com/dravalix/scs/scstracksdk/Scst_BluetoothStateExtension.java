/*
 * Pairs a Bluetooth state with readable text and an error flag.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_BluetoothStateExtension {
    Scst_BluetoothState getBluetoothState();

    String getDescription();

    boolean isError();
}
