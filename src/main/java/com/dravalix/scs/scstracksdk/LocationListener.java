/*
 * Callback contract that receives a timestamp in seconds plus lists of current and previous
 * locations.
 */
package com.dravalix.scs.scstracksdk;

import android.location.Location;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Listener for location
 */
@Keep
public interface LocationListener {
    void onLocationResult(long secondsSinceEpoch, List<? extends Location> currentLocation, List<? extends Location> previousLocation);
}
