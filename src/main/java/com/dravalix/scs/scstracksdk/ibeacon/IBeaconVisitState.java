/*
 * States of a beacon visit: none, one in progress, or one that has finished.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import androidx.annotation.Keep;

@Keep
public enum IBeaconVisitState {
    None,
    Started,
    Complete
}
