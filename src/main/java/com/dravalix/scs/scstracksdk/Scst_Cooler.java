/*
 * Read view of one cooler: connection and availability state, temperatures, UTC timestamps, model
 * and naming data, parameter values and soft modes. setLocalCoolerName is the only setter; every
 * other member reads a value or answers a query.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public interface Scst_Cooler {
    /**
     * The unit of period is defined by the implementing class.
     */
    boolean coolerSeenRecently(int period);

    Scst_CoolerAvailabilityState getAvailabilityStatus();

    int getBlocksToDownload();

    String getBottlerAssetName();

    boolean getConnected();

    int getControllerCodeRevision();

    boolean getCoolerHasBeenTracked();

    String getCoolerModel();

    String getCoolerName();

    boolean getCoolerProcessing();

    CoolerAlarm getCoolerStatus();

    String getCoolerTemperatureUnit();

    boolean getHasDoors();

    String getImageName();

    Scst_InstallType getInstallType();

    long getLastCoolerCompletedTimeUtc();

    long getLastCoolerScannedTimeUtc();

    long getLastCoolerStatusSyncTimeUtc();

    double getLastCoolerTemperature();

    long getLastCoolerTemperatureTimeUtc();

    int getLastRssi();

    long getLastStoreHoursSyncTimeUtc();

    String getLocalCoolerName();

    String getOemSerialNumber();

    /**
     * These return a boxed Double, so implementations may return null, unlike the primitive double
     * from getLastCoolerTemperature.
     */
    Double getOperationalDifferential();

    Double getOperationalTemperature();

    String getOutletName();

    Map<String, Object> getParameterValues();

    Scst_Product getProductId();

    int getProductRevision();

    int getProtocolVersion();

    List<Scst_SoftMode> getSoftModes();

    int getUnreadNotificationsCount();

    boolean isRegisterSyncRequired();

    void setLocalCoolerName(String name);

    @Override
    String toString();
}
