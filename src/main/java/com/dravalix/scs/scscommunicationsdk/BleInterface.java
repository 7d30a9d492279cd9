/*
 * Two Bluetooth LE interface kinds; @Keep keeps them through code shrinking.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public enum BleInterface {
    Diagnostic,
    AssetTrack
}
