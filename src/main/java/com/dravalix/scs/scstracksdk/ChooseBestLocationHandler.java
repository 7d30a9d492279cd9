/*
 * Picks one fix from a batch of CoolerLocation values in three sorted passes over a copy of the
 * list. Rejected fixes are marked with their ignored flag instead of being removed. Each pass
 * skips the fixes flagged by the passes before it, so the passes must run in this order. The
 * surviving fix with the lowest widened accuracy is returned and tagged with getName().
 */
package com.dravalix.scs.scstracksdk;

import android.location.Location;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ChooseBestLocationHandler {
    /**
     * Divides the millisecond differences from getTime() into seconds, so speeds come out in
     * metres per second.
     */
    public static final float MILLI_TO_SECOND = 1000.0f;

    public static final Companion Companion = new Companion(null);

    /**
     * Location.distanceBetween writes the straight-line distance in metres between the two fixes
     * into the one-element results array.
     */
    private final float calculateDistance(Location location, Location previousLocation) {
        float[] results = new float[1];
        results[0] = 0.0f;
        Location.distanceBetween(previousLocation.getLatitude(), previousLocation.getLongitude(), location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }

    public final CoolerLocation findBestLocation(List<CoolerLocation> coolerLocations, long minTime, int fineMaxAccuracy, int coarseMaxAccuracy, int maxSpeed) {
        // Sorting works on this copy, so the caller's list keeps its order. The ignored, speed and
        // accuracy fields, however, are set on the caller's own objects. A fix already flagged
        // ignored on entry stays ignored, because no pass clears the flag.
        List<CoolerLocation> locations = CollectionsKt.toMutableList(coolerLocations);

        // Oldest first: drop stale locations and locations that are not accurate enough.
        // Once a fine location has been accepted, later coarse locations are dropped.
        Function2 forwardOrder = ForwardLocationOrder.INSTANCE;
        CollectionsKt.sortWith(locations, (first, second) -> ((Number) forwardOrder.invoke(first, second)).intValue());
        boolean haveFineLocation = false;
        for (CoolerLocation location : locations) {
            if (location.getTime() < minTime) {
                location.setIgnored(true);
            } else if (location.isFineProvider()) {
                if (location.getAccuracy() <= fineMaxAccuracy) {
                    haveFineLocation = true;
                } else {
                    location.setIgnored(true);
                }
            } else if (haveFineLocation || location.getAccuracy() > coarseMaxAccuracy) {
                location.setIgnored(true);
            }
        }

        // Newest first: drop locations that could only be reached from the last kept one above the speed limit.
        Function2 reverseOrder = ReverseLocationOrder.INSTANCE;
        CollectionsKt.sortWith(locations, (first, second) -> ((Number) reverseOrder.invoke(first, second)).intValue());
        int index = 0;
        int lastKeptIndex = -1;
        for (CoolerLocation location : locations) {
            if (!location.getIgnored()) {
                // The newest surviving fix becomes the anchor, and each older fix is tested
                // against the most recent fix kept, so a rejected fix never becomes the reference.
                // Example: anchor at 100000 ms and a fix at 90000 ms 500 m away gives 50 m/s,
                // which is rejected when maxSpeed is 30.
                if (lastKeptIndex != -1) {
                    CoolerLocation previousLocation = locations.get(lastKeptIndex);
                    // With equal times, seconds is zero and the float division gives infinity,
                    // which rejects the fix. If the distance is also zero it gives NaN, which
                    // fails the comparison and keeps the fix.
                    float seconds = Math.abs(location.getTime() - previousLocation.getTime()) / MILLI_TO_SECOND;
                    if (calculateDistance(previousLocation, location) / seconds > maxSpeed) {
                        location.setIgnored(true);
                    } else {
                        lastKeptIndex = index;
                    }
                } else {
                    lastKeptIndex = index;
                }
            }
            index++;
        }

        // Oldest first: widen each kept location's accuracy by the distance travelled before it
        // and pick the one with the smallest widened accuracy.
        Function2 ascendingOrder = AscendingLocationOrder.INSTANCE;
        CollectionsKt.sortWith(locations, (first, second) -> ((Number) ascendingOrder.invoke(first, second)).intValue());
        index = 0;
        lastKeptIndex = -1;
        float travelledDistance = 0.0f;
        CoolerLocation bestLocation = null;
        boolean startPenaltyApplied = false;
        for (CoolerLocation location : locations) {
            if (!location.getIgnored()) {
                if (lastKeptIndex != -1) {
                    CoolerLocation previousLocation = locations.get(lastKeptIndex);
                    float seconds = Math.abs(location.getTime() - previousLocation.getTime()) / MILLI_TO_SECOND;
                    float distance = calculateDistance(previousLocation, location);
                    // Equal times leave calculatedSpeed at its previous value instead of dividing
                    // by zero.
                    if (seconds != 0.0f) {
                        location.setCalculatedSpeed(distance / seconds);
                    }
                    // Only when the second kept fix is reached is the first one penalised, by the
                    // distance it could have covered since minTime at the second fix's speed.
                    // Example: minTime 1000000, first fix at 1010000 with accuracy 20, second at
                    // 1020000 with accuracy 10 and 50 m away. The speed is 5, so the first scores
                    // 20+10*5=70 and the second scores 10+50+50=110, and the first stays best.
                    if (!startPenaltyApplied) {
                        if (bestLocation != null) {
                            float calculatedSpeed = location.getCalculatedSpeed();
                            travelledDistance = (bestLocation.getTime() - minTime) / MILLI_TO_SECOND * calculatedSpeed;
                            bestLocation.setCoolerAccuracy(bestLocation.getAccuracy() + travelledDistance);
                        }
                        startPenaltyApplied = true;
                    }
                    // travelledDistance keeps adding each hop, so every later fix is penalised by
                    // the whole path since the first kept fix.
                    travelledDistance += distance;
                    location.setCoolerAccuracy(location.getAccuracy() + travelledDistance);
                    // The comparison is strict, so on a tie the earlier fix stays best.
                    if (bestLocation != null && location.getCoolerAccuracy() < bestLocation.getCoolerAccuracy()) {
                        bestLocation = location;
                    }
                } else {
                    // When only one fix survives, it is returned without its coolerAccuracy ever
                    // being set.
                    bestLocation = location;
                }
                lastKeptIndex = index;
            }
            index++;
        }
        // Returns null when every fix was ignored, which includes an empty input list.
        if (bestLocation == null) {
            return null;
        }
        bestLocation.setLocationChoiceAlgorithm(getName());
        return bestLocation;
    }

    public final String getName() {
        return "EarliestTrustedLocation2";
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
