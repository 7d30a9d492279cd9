/*
 * Declares the contract for a tracker that scans for nearby devices. Callers start a session with
 * startTracking and feed it sightings and losses through onDeviceFound and onDeviceLost, each
 * keyed by a hash string. The id sets shape which devices are tracked. Tracking can also be
 * paused, resumed, aborted or stopped, and a nested helper fills in the default for
 * abortCurrentTrack when the argument is omitted.
 */
package com.dravalix.scs.scstracksdk;

import java.util.Set;

public interface BleTracker {
    void abortCurrentTrack(boolean forceImmediate);

    void clearSession();

    TrackingPausedInfo getTrackingPausedInfo();

    void onDeviceFound(String hash);

    void onDeviceLost(String hash);

    void pauseTracking();

    void removeCooler(String hash);

    void resetTrackingState();

    void resumeTracking();

    void restartBluetoothScanner();

    void setAllowedIds(Set<String> set);

    void setCoolers(Set<String> set);

    void setDontTrackList(Set<String> set);

    void setExcludedIds(Set<String> set);

    void setForeground(boolean foreground);

    void setIgnoredIds(Set<String> set);

    void setTrackingPausedInfo(TrackingPausedInfo trackingPausedInfo);

    void startTracking(boolean isForeground, String activationCode, int trackingInterval, Scst_TrackAppTypes trackAppTypes, Set<String> excludedIds, Set<String> ignoredIds, int scanMode, D3.b_2 listener);

    void stop();

    void stopScanning();

    void updateSetting(String key, boolean value);

    // Helpers for calls that rely on default arguments
    abstract class DefaultImpls {
        /**
         * Bit 0 of mask marks forceImmediate as omitted: mask 1 calls abortCurrentTrack(false)
         * whatever value was passed, while mask 0 forwards the given value. A non-null handler is
         * rejected with UnsupportedOperationException.
         */
        public static void abortCurrentTrack(BleTracker bleTracker, boolean forceImmediate, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: abortCurrentTrack");
            } else if ((mask & 1) != 0) {
                bleTracker.abortCurrentTrack(false);
            } else {
                bleTracker.abortCurrentTrack(forceImmediate);
            }
        }
    }
}
