/*
 * Lists cooler availability states. There are no explicit codes, so each constant's ordinal
 * follows its declaration order.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public enum Scst_CoolerAvailabilityState {
    UNAVAILABLE,
    BUSY,
    AVAILABLE,
    CONNECTED;

}
