/*
 * Read-only view of beacon advertising settings and names. The low-power interval is boxed, so an
 * implementation can report null when it was never set.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSBeaconConfiguration {
    int getBeaconRotationInterval();
    int getBeaconAdvInterval();
    Integer getBeaconLowPowerAdvInterval();
    byte getBeaconTxPower();
    int getBeaconMajor();
    int getBeaconMinor();
    String getBeaconUuid();
    int getBeaconFlags();
    String getBottlerAssetName();
    String getScsCoolerName();
    String getBeaconEddystoneInstance();
    String getBeaconEddystoneNamespace();
    String getBeaconEddystoneUrl();

    @Override
    String toString();
}
