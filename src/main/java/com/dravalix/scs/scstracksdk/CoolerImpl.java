/*
 * Holds one cooler's identity, readings, sync times and settings, and exposes them through the
 * Scst_Cooler getters. The local cooler name is the only value that can change after construction.
 * A few getters derive their result instead of returning the stored field. Availability and RSSI
 * depend on how long ago the cooler was last scanned, measured against the injected ScanTimer. The
 * bottler asset name falls back to the cooler name, and the operational temperature adds the set
 * point and its offset. equals, hashCode and toString cover every stored field in one fixed order
 * and work on the raw stored values, not on the derived getter results.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import java.util.Map;

public final class CoolerImpl implements Scst_Cooler {

    private final String coolerName;
    /**
     * The only field that is not final, and the only reference field that may hold null: it stays
     * null from a null constructor argument until setLocalCoolerName runs.
     */
    private String localCoolerName;
    /**
     * Kept as passed, including the empty string; hashCode also works on this raw value rather
     * than the getter's fallback.
     */
    private final String bottlerAssetName;
    private final String coolerModel;
    private final String oemSerialNumber;
    /**
     * Raw status code; getCoolerStatus pairs it with lastCoolerStatusSyncTimeUtc.
     */
    private final int coolerStatusValue;
    private final double lastCoolerTemperature;
    private final long lastCoolerTemperatureTimeUtc;
    private final String coolerTemperatureUnit;
    private final int unreadNotificationsCount;
    private final boolean coolerProcessing;
    private final long lastStoreHoursSyncTimeUtc;
    /**
     * Subtracted directly from syncedTimeClock.currentTimeMillis(), so it must be on that clock's
     * millisecond scale for the 30-second freshness checks to mean anything.
     */
    private final long lastCoolerScannedTimeUtc;
    private final long lastCoolerStatusSyncTimeUtc;
    private final long lastCoolerCompletedTimeUtc;
    private final String imageName;
    private final Scst_Product productId;
    private final int productRevision;
    private final int protocolVersion;
    private final int controllerCodeRevision;
    private final int blocksToDownload;
    private final boolean connected;
    /**
     * Stored as received; getLastRssi reports 0 once the last scan is over 30 seconds old, but
     * equals, hashCode and toString keep using this value.
     */
    private final int lastRssi;
    private final String outletName;
    /**
     * operationalSetPoint and setPointOffset are read only as their sum by
     * getOperationalTemperature, while equals and hashCode compare them separately. So set point
     * 4.0 with offset 1.0 and set point 5.0 with offset 0.0 report the same temperature yet are
     * unequal.
     */
    private final double operationalSetPoint;
    private final double setPointOffset;
    private final double operationalDifferential;
    private final boolean coolerHasBeenTracked;
    /**
     * softModes and parameterValues are raw types, so nothing here constrains what they contain;
     * their getters hand out these same instances.
     */
    private final List softModes;
    private final Map parameterValues;
    private final Scst_InstallType installType;
    private final boolean registerSyncRequired;
    private final boolean hasDoors;
    /**
     * The sole time source for the freshness checks. It also takes part in equals and hashCode, so
     * two coolers with identical data but unequal clocks are unequal.
     */
    private final ScanTimer syncedTimeClock;

    /**
     * Every reference argument except localCoolerName is passed to Intrinsics.g with its own name.
     * softModes and parameterValues are stored as given, so later changes made through the
     * caller's reference show up in the getters, equals and hashCode.
     */
    public CoolerImpl(
        ScanTimer syncedTimeClock,
        String coolerName,
        String localCoolerName,
        String bottlerAssetName,
        String coolerModel,
        String oemSerialNumber,
        int coolerStatusValue,
        double lastCoolerTemperature,
        long lastCoolerTemperatureTimeUtc,
        String coolerTemperatureUnit,
        int unreadNotificationsCount,
        boolean coolerProcessing,
        long lastStoreHoursSyncTimeUtc,
        long lastCoolerScannedTimeUtc,
        long lastCoolerStatusSyncTimeUtc,
        long lastCoolerCompletedTimeUtc,
        String imageName,
        Scst_Product productId,
        int productRevision,
        int protocolVersion,
        int controllerCodeRevision,
        int blocksToDownload,
        boolean connected,
        int lastRssi,
        String outletName,
        double operationalSetPoint,
        double setPointOffset,
        double operationalDifferential,
        boolean coolerHasBeenTracked,
        List softModes,
        Map parameterValues,
        Scst_InstallType installType,
        boolean registerSyncRequired,
        boolean hasDoors
    ) {
        // All checks run before any assignment, so a null argument makes the constructor throw
        // with no field set. The exception names the string given, which for bottlerAssetName is
        // _bottlerAssetName.
        Intrinsics.checkNotNullParameter(syncedTimeClock, "syncedTimeClock");
        Intrinsics.checkNotNullParameter(coolerName, "coolerName");
        Intrinsics.checkNotNullParameter(bottlerAssetName, "_bottlerAssetName");
        Intrinsics.checkNotNullParameter(coolerModel, "coolerModel");
        Intrinsics.checkNotNullParameter(oemSerialNumber, "oemSerialNumber");
        Intrinsics.checkNotNullParameter(coolerTemperatureUnit, "coolerTemperatureUnit");
        Intrinsics.checkNotNullParameter(imageName, "imageName");
        Intrinsics.checkNotNullParameter(productId, "productId");
        Intrinsics.checkNotNullParameter(outletName, "outletName");
        Intrinsics.checkNotNullParameter(softModes, "softModes");
        Intrinsics.checkNotNullParameter(parameterValues, "parameterValues");
        Intrinsics.checkNotNullParameter(installType, "installType");

        this.syncedTimeClock = syncedTimeClock;
        this.coolerName = coolerName;
        // May store null; getLocalCoolerName turns that into an empty string, while equals,
        // hashCode and toString see the null.
        this.localCoolerName = localCoolerName;
        this.bottlerAssetName = bottlerAssetName;
        this.coolerModel = coolerModel;
        this.oemSerialNumber = oemSerialNumber;
        this.coolerStatusValue = coolerStatusValue;
        this.lastCoolerTemperature = lastCoolerTemperature;
        this.lastCoolerTemperatureTimeUtc = lastCoolerTemperatureTimeUtc;
        this.coolerTemperatureUnit = coolerTemperatureUnit;
        this.unreadNotificationsCount = unreadNotificationsCount;
        this.coolerProcessing = coolerProcessing;
        this.lastStoreHoursSyncTimeUtc = lastStoreHoursSyncTimeUtc;
        this.lastCoolerScannedTimeUtc = lastCoolerScannedTimeUtc;
        this.lastCoolerStatusSyncTimeUtc = lastCoolerStatusSyncTimeUtc;
        this.lastCoolerCompletedTimeUtc = lastCoolerCompletedTimeUtc;
        this.imageName = imageName;
        this.productId = productId;
        this.productRevision = productRevision;
        this.protocolVersion = protocolVersion;
        this.controllerCodeRevision = controllerCodeRevision;
        this.blocksToDownload = blocksToDownload;
        this.connected = connected;
        this.lastRssi = lastRssi;
        this.outletName = outletName;
        this.operationalSetPoint = operationalSetPoint;
        this.setPointOffset = setPointOffset;
        this.operationalDifferential = operationalDifferential;
        this.coolerHasBeenTracked = coolerHasBeenTracked;
        this.softModes = softModes;
        this.parameterValues = parameterValues;
        this.installType = installType;
        this.registerSyncRequired = registerSyncRequired;
        this.hasDoors = hasDoors;
    }

    /**
     * The limit is inclusive. For example, clock 100000 ms, last scan 75000 ms and seconds 30 give
     * 25000 <= 30000, so the result is true. A last scan at 69999 ms gives 30001, so the result is
     * false. A scan time later than the clock gives a negative difference and also counts as
     * recent.
     */
    @Override
    public boolean coolerSeenRecently(int seconds) {
        return syncedTimeClock.currentTimeMillis() - getLastCoolerScannedTimeUtc() <= seconds * 1000;
    }

    /**
     * Connection state wins over scan age: a connected cooler is BUSY while coolerProcessing is
     * true and CONNECTED otherwise. A disconnected cooler is AVAILABLE only if it was scanned
     * within 30 seconds; otherwise the UNAVAILABLE default stands.
     */
    @Override
    public Scst_CoolerAvailabilityState getAvailabilityStatus() {
        Scst_CoolerAvailabilityState result = Scst_CoolerAvailabilityState.UNAVAILABLE;
        if (getConnected()) {
            result = getCoolerProcessing() ? Scst_CoolerAvailabilityState.BUSY : Scst_CoolerAvailabilityState.CONNECTED;
        } else {
            // Uses the same 30-second window as getLastRssi, so for the same clock reading an
            // AVAILABLE cooler also reports its stored RSSI.
            if (coolerSeenRecently(30)) result = Scst_CoolerAvailabilityState.AVAILABLE;
        }
        return result;
    }

    @Override
    public int getBlocksToDownload() {
        return blocksToDownload;
    }

    @Override
    public String getBottlerAssetName() {
        // Returns coolerName when Intrinsics.c matches bottlerAssetName against "", otherwise
        // bottlerAssetName. equals and toString still use the stored value, not this result.
        String coolerName = getCoolerName();
        return !Intrinsics.areEqual(bottlerAssetName, "") ? bottlerAssetName : coolerName;
    }

    @Override
    public boolean getConnected() {
        return connected;
    }

    @Override
    public int getControllerCodeRevision() {
        return controllerCodeRevision;
    }

    @Override
    public boolean getCoolerHasBeenTracked() {
        return coolerHasBeenTracked;
    }

    @Override
    public String getCoolerModel() {
        return coolerModel;
    }

    @Override
    public String getCoolerName() {
        return coolerName;
    }

    @Override
    public boolean getCoolerProcessing() {
        return coolerProcessing;
    }

    /**
     * Builds a new CoolerAlarm from the status code and its sync time on every call; nothing is
     * cached.
     */
    @Override
    public CoolerAlarm getCoolerStatus() {
        return new CoolerAlarm(coolerStatusValue, getLastCoolerStatusSyncTimeUtc());
    }

    @Override
    public String getCoolerTemperatureUnit() {
        return coolerTemperatureUnit;
    }

    @Override
    public boolean getHasDoors() {
        return hasDoors;
    }

    @Override
    public String getImageName() {
        return imageName;
    }

    @Override
    public Scst_InstallType getInstallType() {
        return installType;
    }

    @Override
    public long getLastCoolerCompletedTimeUtc() {
        return lastCoolerCompletedTimeUtc;
    }

    @Override
    public long getLastCoolerScannedTimeUtc() {
        return lastCoolerScannedTimeUtc;
    }

    @Override
    public long getLastCoolerStatusSyncTimeUtc() {
        return lastCoolerStatusSyncTimeUtc;
    }

    @Override
    public double getLastCoolerTemperature() {
        return lastCoolerTemperature;
    }

    @Override
    public long getLastCoolerTemperatureTimeUtc() {
        return lastCoolerTemperatureTimeUtc;
    }

    /**
     * A stored -62 with a scan 31 s ago reads as 0, because 31000 exceeds 30000. A stored 0 and a
     * stale reading therefore look the same to callers.
     */
    @Override
    public int getLastRssi() {
        return coolerSeenRecently(30) ? lastRssi : 0;
    }

    @Override
    public long getLastStoreHoursSyncTimeUtc() {
        return lastStoreHoursSyncTimeUtc;
    }

    /**
     * Never returns null, even before setLocalCoolerName has run on an object built with a null
     * name.
     */
    @Override
    public String getLocalCoolerName() {
        return localCoolerName == null ? "" : localCoolerName;
    }

    @Override
    public String getOemSerialNumber() {
        return oemSerialNumber;
    }

    @Override
    public Double getOperationalDifferential() {
        return operationalDifferential;
    }

    /**
     * Derived on each call; for example, set point 4.0 and offset -1.5 give 2.5. The sum is boxed,
     * so the result is never null.
     */
    @Override
    public Double getOperationalTemperature() {
        return operationalSetPoint + setPointOffset;
    }

    @Override
    public String getOutletName() {
        return outletName;
    }

    /**
     * The stored map itself is returned, so changes made through it alter this cooler's equals and
     * hashCode results.
     */
    @Override
    public Map getParameterValues() {
        return parameterValues;
    }

    @Override
    public Scst_Product getProductId() {
        return productId;
    }

    @Override
    public int getProductRevision() {
        return productRevision;
    }

    @Override
    public int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Same live-reference behaviour as getParameterValues, for the list.
     */
    @Override
    public List getSoftModes() {
        return softModes;
    }

    @Override
    public int getUnreadNotificationsCount() {
        return unreadNotificationsCount;
    }

    @Override
    public boolean isRegisterSyncRequired() {
        return registerSyncRequired;
    }

    @Override
    public void setLocalCoolerName(String value) {
        // value goes through Intrinsics.g, as the constructor arguments do. The new name takes part in
        // equals and hashCode from this point on.
        Intrinsics.checkNotNullParameter(value, "value");
        localCoolerName = value;
    }

    /**
     * Compares all 34 stored fields in declaration order and returns at the first mismatch.
     * Because it uses raw fields, a cooler whose stored bottler name is empty differs from one
     * that stores the cooler name there, even though both getters return the same text. Two
     * coolers that differ only in a stale lastRssi are unequal although getLastRssi returns 0 for
     * both.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CoolerImpl)) return false;
        CoolerImpl coolerImpl = (CoolerImpl) obj;
        if (!Intrinsics.areEqual(syncedTimeClock, coolerImpl.syncedTimeClock)) return false;
        if (!Intrinsics.areEqual(coolerName, coolerImpl.coolerName)) return false;
        if (!Intrinsics.areEqual(localCoolerName, coolerImpl.localCoolerName)) return false;
        if (!Intrinsics.areEqual(bottlerAssetName, coolerImpl.bottlerAssetName)) return false;
        if (!Intrinsics.areEqual(coolerModel, coolerImpl.coolerModel)) return false;
        if (!Intrinsics.areEqual(oemSerialNumber, coolerImpl.oemSerialNumber)) return false;
        if (coolerStatusValue != coolerImpl.coolerStatusValue) return false;
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, the same split
        // Double.hashCode draws, so equal objects keep equal hashes.
        if (Double.compare(lastCoolerTemperature, coolerImpl.lastCoolerTemperature) != 0) return false;
        if (lastCoolerTemperatureTimeUtc != coolerImpl.lastCoolerTemperatureTimeUtc) return false;
        if (!Intrinsics.areEqual(coolerTemperatureUnit, coolerImpl.coolerTemperatureUnit)) return false;
        if (unreadNotificationsCount != coolerImpl.unreadNotificationsCount) return false;
        if (coolerProcessing != coolerImpl.coolerProcessing) return false;
        if (lastStoreHoursSyncTimeUtc != coolerImpl.lastStoreHoursSyncTimeUtc) return false;
        if (lastCoolerScannedTimeUtc != coolerImpl.lastCoolerScannedTimeUtc) return false;
        if (lastCoolerStatusSyncTimeUtc != coolerImpl.lastCoolerStatusSyncTimeUtc) return false;
        if (lastCoolerCompletedTimeUtc != coolerImpl.lastCoolerCompletedTimeUtc) return false;
        if (!Intrinsics.areEqual(imageName, coolerImpl.imageName)) return false;
        // productId here, and installType below, are compared by reference, not with equals.
        if (productId != coolerImpl.productId) return false;
        if (productRevision != coolerImpl.productRevision) return false;
        if (protocolVersion != coolerImpl.protocolVersion) return false;
        if (controllerCodeRevision != coolerImpl.controllerCodeRevision) return false;
        if (blocksToDownload != coolerImpl.blocksToDownload) return false;
        if (connected != coolerImpl.connected) return false;
        if (lastRssi != coolerImpl.lastRssi) return false;
        if (!Intrinsics.areEqual(outletName, coolerImpl.outletName)) return false;
        if (Double.compare(operationalSetPoint, coolerImpl.operationalSetPoint) != 0) return false;
        if (Double.compare(setPointOffset, coolerImpl.setPointOffset) != 0) return false;
        if (Double.compare(operationalDifferential, coolerImpl.operationalDifferential) != 0) return false;
        if (coolerHasBeenTracked != coolerImpl.coolerHasBeenTracked) return false;
        if (!Intrinsics.areEqual(softModes, coolerImpl.softModes)) return false;
        if (!Intrinsics.areEqual(parameterValues, coolerImpl.parameterValues)) return false;
        if (installType != coolerImpl.installType) return false;
        if (registerSyncRequired != coolerImpl.registerSyncRequired) return false;
        return hasDoors == coolerImpl.hasDoors;
    }

    /**
     * Folds the same 34 fields, in the same order as equals, into a base-31 sum. int fields go in
     * as they are, booleans as 1 or 0, and longs and doubles through Long.hashCode and
     * Double.hashCode. Every reference field except localCoolerName is dereferenced without a null
     * test; the constructor's checks guarantee each is non-null.
     */
    @Override
    public int hashCode() {
        int result = syncedTimeClock.hashCode();
        result = 31 * result + coolerName.hashCode();
        // A null name contributes 0, matching equals, where two nulls compare equal.
        int localNameHash = (localCoolerName == null) ? 0 : localCoolerName.hashCode();
        result = 31 * result + localNameHash;
        result = 31 * result + bottlerAssetName.hashCode();
        result = 31 * result + coolerModel.hashCode();
        result = 31 * result + oemSerialNumber.hashCode();
        result = 31 * result + coolerStatusValue;
        result = 31 * result + Double.hashCode(lastCoolerTemperature);
        result = 31 * result + Long.hashCode(lastCoolerTemperatureTimeUtc);
        result = 31 * result + coolerTemperatureUnit.hashCode();
        result = 31 * result + unreadNotificationsCount;
        result = 31 * result + (coolerProcessing ? 1 : 0);
        result = 31 * result + Long.hashCode(lastStoreHoursSyncTimeUtc);
        result = 31 * result + Long.hashCode(lastCoolerScannedTimeUtc);
        result = 31 * result + Long.hashCode(lastCoolerStatusSyncTimeUtc);
        result = 31 * result + Long.hashCode(lastCoolerCompletedTimeUtc);
        result = 31 * result + imageName.hashCode();
        result = 31 * result + productId.hashCode();
        result = 31 * result + productRevision;
        result = 31 * result + protocolVersion;
        result = 31 * result + controllerCodeRevision;
        result = 31 * result + blocksToDownload;
        result = 31 * result + (connected ? 1 : 0);
        result = 31 * result + lastRssi;
        result = 31 * result + outletName.hashCode();
        result = 31 * result + Double.hashCode(operationalSetPoint);
        result = 31 * result + Double.hashCode(setPointOffset);
        result = 31 * result + Double.hashCode(operationalDifferential);
        result = 31 * result + (coolerHasBeenTracked ? 1 : 0);
        result = 31 * result + softModes.hashCode();
        result = 31 * result + parameterValues.hashCode();
        result = 31 * result + installType.hashCode();
        result = 31 * result + (registerSyncRequired ? 1 : 0);
        return 31 * result + (hasDoors ? 1 : 0);
    }

    /**
     * Prints the raw stored values in the same order as equals. A null local name prints as null,
     * an empty bottler name prints empty, and a stale RSSI prints its stored value rather than
     * getLastRssi's 0.
     */
    @Override
    public String toString() {
        ScanTimer syncedTimeClock = this.syncedTimeClock;
        String coolerName = this.coolerName;
        String localCoolerName = this.localCoolerName;
        String bottlerAssetName = this.bottlerAssetName;
        String coolerModel = this.coolerModel;
        String oemSerialNumber = this.oemSerialNumber;
        int coolerStatusValue = this.coolerStatusValue;
        double lastCoolerTemperature = this.lastCoolerTemperature;
        long lastCoolerTemperatureTimeUtc = this.lastCoolerTemperatureTimeUtc;
        String coolerTemperatureUnit = this.coolerTemperatureUnit;
        int unreadNotificationsCount = this.unreadNotificationsCount;
        boolean coolerProcessing = this.coolerProcessing;
        long lastStoreHoursSyncTimeUtc = this.lastStoreHoursSyncTimeUtc;
        long lastCoolerScannedTimeUtc = this.lastCoolerScannedTimeUtc;
        long lastCoolerStatusSyncTimeUtc = this.lastCoolerStatusSyncTimeUtc;
        long lastCoolerCompletedTimeUtc = this.lastCoolerCompletedTimeUtc;
        String imageName = this.imageName;
        Scst_Product productId = this.productId;
        int productRevision = this.productRevision;
        int protocolVersion = this.protocolVersion;
        int controllerCodeRevision = this.controllerCodeRevision;
        int blocksToDownload = this.blocksToDownload;
        boolean connected = this.connected;
        int lastRssi = this.lastRssi;
        String outletName = this.outletName;
        double operationalSetPoint = this.operationalSetPoint;
        double setPointOffset = this.setPointOffset;
        double operationalDifferential = this.operationalDifferential;
        boolean coolerHasBeenTracked = this.coolerHasBeenTracked;
        List softModes = this.softModes;
        Map parameterValues = this.parameterValues;
        Scst_InstallType installType = this.installType;
        boolean registerSyncRequired = this.registerSyncRequired;
        boolean hasDoors = this.hasDoors;
        // The three underscore-prefixed labels belong to exactly the fields whose getters return
        // something other than the stored value; registerSyncRequired is printed under the label
        // isRegisterSyncRequired.
        return "CoolerImpl(syncedTimeClock=" + syncedTimeClock + ", coolerName=" + coolerName + ", _localCoolerName=" + localCoolerName + 
            ", _bottlerAssetName=" + bottlerAssetName + ", coolerModel=" + coolerModel + ", oemSerialNumber=" + oemSerialNumber + 
            ", coolerStatusValue=" + coolerStatusValue + ", lastCoolerTemperature=" + lastCoolerTemperature + 
            ", lastCoolerTemperatureTimeUtc=" + lastCoolerTemperatureTimeUtc + ", coolerTemperatureUnit=" + coolerTemperatureUnit + 
            ", unreadNotificationsCount=" + unreadNotificationsCount + ", coolerProcessing=" + coolerProcessing + 
            ", lastStoreHoursSyncTimeUtc=" + lastStoreHoursSyncTimeUtc + ", lastCoolerScannedTimeUtc=" + lastCoolerScannedTimeUtc + 
            ", lastCoolerStatusSyncTimeUtc=" + lastCoolerStatusSyncTimeUtc + ", lastCoolerCompletedTimeUtc=" + lastCoolerCompletedTimeUtc + 
            ", imageName=" + imageName + ", productId=" + productId + ", productRevision=" + productRevision + 
            ", protocolVersion=" + protocolVersion + ", controllerCodeRevision=" + controllerCodeRevision + 
            ", blocksToDownload=" + blocksToDownload + ", connected=" + connected + ", _lastRssi=" + lastRssi + ", outletName=" + outletName + 
            ", operationalSetPoint=" + operationalSetPoint + ", setPointOffset=" + setPointOffset + 
            ", operationalDifferential=" + operationalDifferential + ", coolerHasBeenTracked=" + coolerHasBeenTracked + 
            ", softModes=" + softModes + ", parameterValues=" + parameterValues + ", installType=" + installType + 
            ", isRegisterSyncRequired=" + registerSyncRequired + ", hasDoors=" + hasDoors + ")";
    }

}
