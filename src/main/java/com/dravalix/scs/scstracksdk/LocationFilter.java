/*
 * Decides whether each incoming Location is good enough to accept. Fixes from the configured
 * provider go into fineLocations and build a streak counter from speed checks against the previous
 * fine fix; fixes from other providers go into otherLocations and are always rejected. A fix is
 * accepted only when the streak has reached requiredValidCount, its accuracy is below maxAccuracy
 * and its speed from the last fine fix does not exceed maxSpeed.
 */
package com.dravalix.scs.scstracksdk;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LocationFilter
{
    /**
     * Streak of plausible fine fixes; it stops changing once it reaches three.
     */
    private int validCount;

    private final String provider;

    private final int requiredValidCount;

    private final int maxAccuracy;

    private final int maxSpeed;

    private List otherLocations;

    private List fineLocations;


    public LocationFilter(final String provider, final int requiredValidCount, final int maxAccuracy, final int maxSpeed)
    {
        super();
        this.provider = provider;
        this.requiredValidCount = requiredValidCount;
        this.maxAccuracy = maxAccuracy;
        this.maxSpeed = maxSpeed;
        this.otherLocations = (List)(new ArrayList());
        this.fineLocations = (List)(new ArrayList());
    }

    public final List<Location> getOtherLocations()
    {
        return this.otherLocations;
    }

    public final List<Location> getFineLocations()
    {
        return this.fineLocations;
    }

    public final boolean isLocationAccepted(final Location location)
    {
        boolean speedPlausible;
        boolean isFineLocation;
        if (Intrinsics.areEqual(location.getProvider(), this.provider)) {
            // Once validCount reaches 3 it is no longer updated, even by an implausible fix.
            // Trace: the first fine fix has no predecessor, so the count resets to 0; a plausible
            // second fix gives 2 and a plausible third gives 3.
            if (this.validCount < 3) {
                if (this.isSpeedPlausible(location, this.fineLocations)) {
                    int count = this.validCount;
                    // the first plausible location counts twice
                    if (count == 0) {
                        count = count + 1;
                    }

                    this.validCount = count + 1;
                } else {
                    this.validCount = 0;
                }
            }

            // Checked before the add, so this fix is compared with the previous fine fix rather
            // than with itself.
            speedPlausible = this.isSpeedPlausible(location, this.fineLocations);
            this.fineLocations.add(location);
            isFineLocation = true;
        } else {
            this.otherLocations.add(location);
            speedPlausible = false;
            isFineLocation = false;
        }

        // Accuracy must be strictly below maxAccuracy, while a speed exactly equal to maxSpeed
        // still passes.
        return this.validCount >= this.requiredValidCount && isFineLocation
                && location.getAccuracy() < (float)this.maxAccuracy && speedPlausible;
    }

    public final boolean isSpeedPlausible(final Location location, final List lastFineLocations)
    {
        // With no earlier fine fix there is nothing to compare against, so the first fine fix is
        // never plausible.
        if (lastFineLocations.isEmpty()) {
            return false;
        } else {
            Location last = (Location)(lastFineLocations).get(lastFineLocations.size() - 1);
            // metres per second between the last fine location and this one
            float speed = last.distanceTo(location) / (float)Math.abs(location.getTime() - last.getTime()) * (float)1000;

            boolean plausible;
            try {
                // Example: 50 m covered in 5000 ms gives 50 / 5000 * 1000 = 10 m/s, which passes
                // when maxSpeed is 10 or more.
                plausible = !(speed > (float)this.maxSpeed);
            } catch (ArithmeticException e) {
                plausible = false;
            }

            return plausible;
        }
    }

}
