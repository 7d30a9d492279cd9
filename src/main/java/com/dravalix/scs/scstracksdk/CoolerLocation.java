/*
 * An Android Location that also carries the per-fix working state that ChooseBestLocationHandler
 * writes while choosing a fix: an ignored flag, a computed speed, a widened accuracy and the name
 * of the choosing algorithm. These extra fields start as false, zero, zero and null. The
 * Location-copying constructor does not carry them over from its argument.
 */
package com.dravalix.scs.scstracksdk;

import android.location.Location;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class CoolerLocation extends Location {

    private String locationChoiceAlgorithm;

    private float coolerAccuracy;

    private float calculatedSpeed;

    private boolean ignored;

    public CoolerLocation(String provider) {
        super(provider);
    }

    public CoolerLocation(Location location) {
        super(location);
    }

    public final float getCalculatedSpeed() {
        return this.calculatedSpeed;
    }

    public final float getCoolerAccuracy() {
        return this.coolerAccuracy;
    }

    public final boolean getIgnored() {
        return this.ignored;
    }

    public final String getLocationChoiceAlgorithm() {
        return this.locationChoiceAlgorithm;
    }

    /**
     * Only a provider exactly equal to "gps" counts as fine; a null provider gives false.
     */
    public final boolean isFineProvider() {
        return Intrinsics.areEqual(this.getProvider(), "gps");
    }

    public final void setCalculatedSpeed(float speed) {
      this.calculatedSpeed = speed;
    }

    public final void setCoolerAccuracy(float coolerAccuracy) {
       this.coolerAccuracy = coolerAccuracy;
    }

    public final void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public final void setLocationChoiceAlgorithm(String locationChoiceAlgorithm) {
       this.locationChoiceAlgorithm = locationChoiceAlgorithm;
    }
}
