/*
 * Holds the state the SDK keeps for one cooler: names and ids, progress and connection state, UTC
 * timestamps each paired with a time-zone offset, temperature, store-hours sync times and register
 * maps. Most members are plain accessors. The derived views build on each other: getDisplayName
 * falls back to getFallbackName, which uses getNonBlankBottlerAssetName and hasNoAssetNumber and
 * ends at scsCoolerName. isConnected and isProcessing read connectionState, and
 * getTemperatureUnitSymbol reads temperatureUnits. getCoolerSerial writes a fallback serial into
 * its field on first read, so calling it changes what getDisplayName, equals, hashCode and
 * toString later see. equals and hashCode work on several of these derived values rather than on
 * the raw fields.
 */
package com.dravalix.scs.scstracksdk;

import android.text.format.DateUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

public final class CoolerEntity {
    /**
     * Each ...Utc time below has its own ...TzOffset field with a separate setter. Nothing in this
     * class combines a pair, so callers must set both halves.
     */
    private long lastCompletedTimeUtc;
    private long lastCompletedTimeTzOffset;
    private long lastScanTimeUtc;
    private long lastScanTimeTzOffset;
    private long lastStatusUpdateUtc;
    private long lastStatusUpdateTzOffset;
    /**
     * equals compares this with Double.compare and hashCode boxes it as a Double, so NaN equals
     * NaN and 0.0 differs from -0.0.
     */
    private double lastTemperature;
    private long lastTemperatureTimeUtc;
    /**
     * Null until setTemperatureUnits is called, and getTemperatureUnitSymbol returns "" while it
     * is null. The setter rejects null, so once the units are set they can't be cleared.
     */
    private String temperatureUnits;
    private int productRev;
    private int protocolVersion;
    private long lastStoreHoursSyncUtc;
    private long lastLocalStoreHoursUpdateUtc;
    /**
     * Raw list that starts null. equals and hashCode include it through getLog, and toString
     * prints it.
     */
    private List log;
    private int unreadNotificationsCount;
    /**
     * Null until setStoreHours, which rejects null. toString prints it, but equals and hashCode
     * leave it out, so two coolers with different store hours can still be equal.
     */
    private StoreHoursResult storeHours;
    private long lastProgressTimeUtc;
    private String outletName;
    private String outletId;
    private boolean temperatureAlarmSet;
    private int blocksToDownload;
    private boolean coolerHasBeenTracked;
    /**
     * Boxed so that "not yet assigned" can be null. setCoolerId takes a primitive, so this setter
     * can't put it back to null.
     */
    private Long coolerId;
    /**
     * A null or empty value makes getCoolerSerial derive a serial from scsCoolerName and store it
     * here. getDisplayName reads this field directly, not through the getter.
     */
    private String coolerSerial;
    private int oemId;
    private int bottlerId;
    private int brandId;
    private String friendlyCoolerName;
    /**
     * The name chain treats this as missing when it is null, blank, or a marker starting with
     * "noassetnumber-" as judged by hasNoAssetNumber.
     */
    private String bottlerAssetName;
    private String oemSerialNumber;
    private int controllerCodeRevision;
    private long lastCoolerStatisticRawTimestamp;
    private long lastCoolerEventRawTimestamp;
    private int lastCompletedState;
    private boolean visitStarted;
    /**
     * getStatus and getStatusValue both return this same field.
     */
    private int status;
    private String lastProgressMessage;
    private int lastProgressPercentage;
    private boolean lastProgressWasError;
    private int rssi;
    private long lastLocationUpdateTimeUtc;
    private long lastLocationUpdateTimeTzOffset;
    private long inRangeStartTimeUtc;
    private long inRangeStartTimeTzOffset;
    private long lastConnectionStartTimeUtc;
    private long lastConnectionStartTimeTzOffset;
    /**
     * Starts as "". setModelId rejects null, and getModelId still maps a null field to "".
     */
    private String modelId;
    /**
     * Starts as a read-only empty map from MapsKt.emptyMap. setCoolerRegisters replaces the whole
     * map rather than adding to it.
     */
    private Map coolerRegisters;
    /**
     * Created once and never reassigned. equals and hashCode use its contents, and toString prints
     * it.
     */
    private final Map coolerDataItemMap;
    private ArrayList logEntries;
    /**
     * Starts in ErrorState, in which isConnected and isProcessing are both false.
     */
    private ControllerState connectionState;

    private String productTypeId;
    /**
     * Starts as Scst_Product.UNKNOWN, and setProductId rejects null.
     */
    private Scst_Product productId;
    /**
     * The only name the constructor requires. It is the last fallback of getFallbackName and the
     * source of the serial that getCoolerSerial derives.
     */
    private String scsCoolerName;

    /**
     * Only scsCoolerName is null-checked. Every other field starts at zero, false, null, "" or an
     * empty collection, so every timestamp begins at 0 and every derived name comes from
     * scsCoolerName until setters run.
     */
    public CoolerEntity(String scsCoolerName) {
        Intrinsics.checkNotNullParameter(scsCoolerName, "scsCoolerName");
        this.coolerId = null;
        this.scsCoolerName = scsCoolerName;
        this.coolerSerial = null;
        this.oemId = 0;
        this.bottlerId = 0;
        this.brandId = 0;
        this.friendlyCoolerName = null;
        this.bottlerAssetName = null;
        this.oemSerialNumber = null;
        this.modelId = "";
        this.controllerCodeRevision = 0;
        this.lastCoolerStatisticRawTimestamp = 0L;
        this.lastCoolerEventRawTimestamp = 0L;
        this.lastCompletedState = 0;
        this.visitStarted = false;
        this.status = 0;
        this.lastProgressMessage = null;
        this.lastProgressPercentage = 0;
        this.lastProgressWasError = false;
        this.rssi = 0;
        this.lastLocationUpdateTimeUtc = 0L;
        this.lastLocationUpdateTimeTzOffset = 0L;
        this.inRangeStartTimeUtc = 0L;
        this.inRangeStartTimeTzOffset = 0L;
        this.lastConnectionStartTimeUtc = 0L;
        this.lastConnectionStartTimeTzOffset = 0L;
        this.lastCompletedTimeUtc = 0L;
        this.lastCompletedTimeTzOffset = 0L;
        this.lastScanTimeUtc = 0L;
        this.lastScanTimeTzOffset = 0L;
        this.lastStatusUpdateUtc = 0L;
        this.lastStatusUpdateTzOffset = 0L;
        this.lastTemperature = 0.0;
        this.lastTemperatureTimeUtc = 0L;
        this.temperatureUnits = null;
        this.productId = Scst_Product.UNKNOWN;
        this.productRev = 0;
        this.protocolVersion = 0;
        this.lastStoreHoursSyncUtc = 0L;
        this.lastLocalStoreHoursUpdateUtc = 0L;
        this.log = null;
        this.coolerRegisters = MapsKt.emptyMap();
        this.unreadNotificationsCount = 0;
        this.coolerDataItemMap = new HashMap();
        this.storeHours = null;
        this.lastProgressTimeUtc = 0L;
        this.outletName = null;
        this.outletId = null;
        this.temperatureAlarmSet = false;
        this.blocksToDownload = 0;
        this.coolerHasBeenTracked = false;
        this.logEntries = new ArrayList();
        this.connectionState = ControllerState.ErrorState.INSTANCE;
        this.productTypeId = "";
    }


    public final String getLastProgressMessage() {
        return this.lastProgressMessage;
    }

    public final void setLastLocalStoreHoursUpdateUtc(long lastLocalStoreHoursUpdateUtc) {
        this.lastLocalStoreHoursUpdateUtc = lastLocalStoreHoursUpdateUtc;
    }

    public final int getLastProgressPercentage() {
        return this.lastProgressPercentage;
    }

    public final void setLastLocationUpdateTimeTzOffset(long lastLocationUpdateTimeTzOffset) {
        this.lastLocationUpdateTimeTzOffset = lastLocationUpdateTimeTzOffset;
    }

    public final long getLastProgressTimeUtc() {
        return this.lastProgressTimeUtc;
    }

    public final void setLastLocationUpdateTimeUtc(long lastLocationUpdateTimeUtc) {
        this.lastLocationUpdateTimeUtc = lastLocationUpdateTimeUtc;
    }

    public final long getLastScanTimeTzOffset() {
        return this.lastScanTimeTzOffset;
    }

    public final void setLastProgressWasError(boolean lastProgressWasError) {
        this.lastProgressWasError = lastProgressWasError;
    }

    public final long getLastScanTimeUtc() {
        return this.lastScanTimeUtc;
    }

    /**
     * Rejects null even though the field starts null, so once a message is set it can't be cleared
     * through this setter.
     */
    public final void setLastProgressMessage(String lastProgressMessage) {
        Intrinsics.checkNotNullParameter(lastProgressMessage, "lastProgressMessage");
        this.lastProgressMessage = lastProgressMessage;
    }

    public final long getLastStatusUpdateTzOffset() {
        return this.lastStatusUpdateTzOffset;
    }

    public final void setLastProgressPercentage(int lastProgressPercentage) {
        this.lastProgressPercentage = lastProgressPercentage;
    }

    public final long getLastStatusUpdateUtc() {
        return this.lastStatusUpdateUtc;
    }

    public final void setLastProgressTimeUtc(long lastProgressTimeUtc) {
        this.lastProgressTimeUtc = lastProgressTimeUtc;
    }

    public final long getLastStoreHoursSyncUtc() {
        return this.lastStoreHoursSyncUtc;
    }

    public final void setLastScanTimeTzOffset(long lastScanTimeTzOffset) {
        this.lastScanTimeTzOffset = lastScanTimeTzOffset;
    }

    public final double getLastTemperature() {
        return this.lastTemperature;
    }

    public final void setLastScanTimeUtc(long lastScanTimeUtc) {
        this.lastScanTimeUtc = lastScanTimeUtc;
    }

    public final long getLastTemperatureTimeUtc() {
        return this.lastTemperatureTimeUtc;
    }

    public final void setLastStatusUpdateTzOffset(long lastStatusUpdateTzOffset) {
        this.lastStatusUpdateTzOffset = lastStatusUpdateTzOffset;
    }

    public final List getLog() {
        return this.log;
    }




    public final void setLastStatusUpdateUtc(long lastStatusUpdateUtc) {
        this.lastStatusUpdateUtc = lastStatusUpdateUtc;
    }

    /**
     * The field is never null by construction or through setModelId, but the guard keeps callers
     * and equals from seeing null in any case.
     */
    public final String getModelId() {
        String modelId = this.modelId;
        return modelId != null ? modelId : "";
    }

    public final void setLastStoreHoursSyncUtc(long lastStoreHoursSyncUtc) {
        this.lastStoreHoursSyncUtc = lastStoreHoursSyncUtc;
    }

    public final int getOemId() {
        return this.oemId;
    }


    public final void setLastTemperature(double lastTemperature) {
        this.lastTemperature = lastTemperature;
    }

    public final String getOemSerialNumber() {
        return this.oemSerialNumber;
    }


    public final void setLastTemperatureTimeUtc(long lastTemperatureTimeUtc) {
        this.lastTemperatureTimeUtc = lastTemperatureTimeUtc;
    }

    public final String getOutletId() {
        return this.outletId;
    }

    public final void setModelId(String modelId) {
        Intrinsics.checkNotNullParameter(modelId, "modelId");
        this.modelId = modelId;
    }

    public final Scst_Product getProductId() {
        return this.productId;
    }
    public final void setOemId(int oemId) {
        this.oemId = oemId;
    }

    public final int getProductRev() {
        return this.productRev;
    }
    public final void setOemSerialNumber(String oemSerialNumber) {
        this.oemSerialNumber = oemSerialNumber;
    }

    public final int getStatus() {
        return this.status;
    }


    public final void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public final int getProtocolVersion() {
        return this.protocolVersion;
    }

    public final void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public final int getRssi() {
        return this.rssi;
    }

    public final void setProductId(Scst_Product productId) {
        Intrinsics.checkNotNullParameter(productId, "<set-?>");
        this.productId = productId;
    }

    public final String getScsCoolerName() {
        return this.scsCoolerName;
    }


    public final void setProductRev(int productRev) {
        this.productRev = productRev;
    }

    /**
     * Returns the same value as getStatus.
     */
    public final int getStatusValue() {
        return this.status;
    }

    public final void setProductTypeId(String productTypeId) {
        Intrinsics.checkNotNullParameter(productTypeId, "<set-?>");
        this.productTypeId = productTypeId;
    }

    public final String getProductTypeId() {
        return this.productTypeId;
    }

    public final StoreHoursResult getStoreHours() {
        return this.storeHours;
    }

    public final void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Builds a degree sign followed by one letter. For example, "Fahrenheit" and "F" both give
     * "°F", while "celsius" and "f" give "°C", because the test is case-sensitive. While the units
     * are unset the result is "".
     */
    public final String getTemperatureUnitSymbol() {
        if (this.temperatureUnits == null) return "";
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Character character = '\u00b0';
        Object[] objArr = new Object[2];
        objArr[0] = character;
        String degree;
        if ((degree = this.temperatureUnits) != null) {
            // Only a unit string containing "F" yields "F". Every other unit string, including an
            // unrecognised one, is shown as Celsius.
            degree = StringsKt.contains(degree, "F", false) ? "F" : "C";
        } else {
            degree = "C";
        }
        objArr[1] = degree;
        // The two-argument format joins the degree sign and the letter with nothing in between.
        String format = String.format("%s%s", Arrays.copyOf(objArr, objArr.length));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return format;
    }

    public final void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public final int getUnreadNotificationsCount() {
        return this.unreadNotificationsCount;
    }

    public final void setScsCoolerName(String scsCoolerName) {
        Intrinsics.checkNotNullParameter(scsCoolerName, "<set-?>");
        this.scsCoolerName = scsCoolerName;
    }

    /**
     * True only when the asset name is longer than 14 characters and its first 14 characters are
     * exactly "noassetnumber-". IntRange(0, 13) is inclusive, so substring takes indices 0 to 13.
     * For example, "noassetnumber-42" gives true. The bare 14-character "noassetnumber-" gives
     * false, and so does "NoAssetNumber-42", because the comparison is case-sensitive.
     */
    public final boolean hasNoAssetNumber() {
        String str2;
        String str = this.bottlerAssetName;
        if (str == null || str.length() <= 14) {
            return false;
        }
        str2 = this.bottlerAssetName;
        int i = 0;
        String prefix;
        if (str2 != null) {
            prefix = StringsKt.substring(str2, new IntRange(i, 13));
        } else {
            prefix = null;
        }
        return Intrinsics.areEqual(prefix,"noassetnumber-");
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final boolean getCoolerHasBeenTracked() {
        return this.coolerHasBeenTracked;
    }

    /**
     * Connected means IdleState or PausedState. Every other state, including the initial
     * ErrorState, counts as not connected.
     */
    public final boolean isConnected() {
        return Intrinsics.areEqual(this.connectionState, ControllerState.IdleState.INSTANCE) || Intrinsics.areEqual(this.connectionState, ControllerState.PausedState.INSTANCE);


    }

    public final void setStoreHours(StoreHoursResult storeHours) {
        Intrinsics.checkNotNullParameter(storeHours, "storeHours");
        this.storeHours = storeHours;
    }

    /**
     * DateUtils.isToday reads the value as epoch milliseconds and judges "today" in the device's
     * default time zone. The stored offset is ignored, and the initial 0 gives false.
     */
    public final boolean isLastLocationUpdatedToday() {
        return DateUtils.isToday(this.lastLocationUpdateTimeUtc);
    }

    public final boolean getLastProgressWasError() {
        return this.lastProgressWasError;
    }

    public final void setTemperatureAlarmSet(boolean temperatureAlarmSet) {
        this.temperatureAlarmSet = temperatureAlarmSet;
    }

    public final String getName() {
        return getDisplayName();
    }

    /**
     * The XOR with true negates the test, so processing means any state other than ErrorState,
     * StoppedState or PausedState. IdleState counts as both connected and processing, while
     * PausedState counts as connected but not processing.
     */
    public final boolean isProcessing() {
        return (Intrinsics.areEqual(this.connectionState, ControllerState.ErrorState.INSTANCE ) || Intrinsics.areEqual(this.connectionState, ControllerState.StoppedState.INSTANCE ) || Intrinsics.areEqual(this.connectionState, ControllerState.PausedState.INSTANCE )) ^ true;
    }

    public final void setTemperatureUnits(String temperatureUnits) {
        Intrinsics.checkNotNullParameter(temperatureUnits, "temperatureUnits");
        this.temperatureUnits = temperatureUnits;
    }

    public final int getBlocksToDownload() {
        return this.blocksToDownload;
    }

    /**
     * Store hours are out of date only when a local edit is strictly newer than the last sync.
     * Equal times, including both at their initial 0, count as current.
     */
    public final boolean isStoreHoursOutOfDate() {
        return this.lastStoreHoursSyncUtc < this.lastLocalStoreHoursUpdateUtc;
    }

    public final void setVisitStarted(boolean visitStarted) {
        this.visitStarted = visitStarted;
    }

    /**
     * Returns either null or a name that passed the isBlank check. getFallbackName and
     * getDisplayName treat null as no usable asset name.
     */
    public final String getNonBlankBottlerAssetName() {
        CharSequence charSequence;
        String bottlerAssetName = this.bottlerAssetName;
        // Whitespace-only names are dropped. For example, "  " gives null, while " A1 " is
        // returned untrimmed.
        if (bottlerAssetName == null || (charSequence = bottlerAssetName) == null || StringsKt.isBlank(charSequence)) {
            bottlerAssetName = null;
        }
        return bottlerAssetName;
    }

    public final boolean getTemperatureAlarmSet() {
        return this.temperatureAlarmSet;
    }

    public final int getBottlerId() {
        return this.bottlerId;
    }

    public final boolean getVisitStarted() {
        return this.visitStarted;
    }

    public final int getBrandId() {
        return this.brandId;
    }

    public final void setBlocksToDownload(int blocksToDownload) {
        this.blocksToDownload = blocksToDownload;
    }

    public final int getControllerCodeRevision() {
        return this.controllerCodeRevision;
    }




    public final void setBottlerAssetName(String bottlerAssetName) {
        this.bottlerAssetName = bottlerAssetName;
    }

    public final ControllerState getConnectionState() {
        return this.connectionState;
    }

    public final void setBottlerId(int bottlerId) {
        this.bottlerId = bottlerId;
    }

    public final Long getCoolerId() {
        return this.coolerId;
    }

    public final void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * Returns the map held in the field itself, so changes made through the returned map also show
     * up in equals.
     */
    public final Map<String, CoolerRegisterEntity> getCoolerRegisters() {
        return this.coolerRegisters;
    }

    public final void setControllerCodeRevision(int controllerCodeRevision) {
        this.controllerCodeRevision = controllerCodeRevision;
    }

    /** The controller's firmware version, as remote parameter requests name its code revision. */
    public final int getFirmwareVersion() {
        return this.controllerCodeRevision;
    }

    /**
     * Returns the stored serial when it is non-empty. Otherwise it derives one, for example
     * "ABCDEFGHIJKL" gives "ABCDEFGHIJ" and "ABC" gives "ABC". An empty scsCoolerName derives and
     * stores "", which counts as empty, so the fallback runs again on every call and "" is
     * returned.
     */
    public final String getCoolerSerial() {
        String coolerSerial = this.coolerSerial;
        if (coolerSerial != null && coolerSerial.length() != 0) {
            coolerSerial = this.coolerSerial;
        } else {
            // Falls back to at most the first ten characters of the cooler name and caches it
            String substring = this.scsCoolerName.substring(0, Math.min(10, this.scsCoolerName.length()));
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");

            this.coolerSerial = substring;
            coolerSerial = substring;
        }
        return coolerSerial != null ? coolerSerial : "";
    }

    public final void setConnectionState(ControllerState connectionState) {
        Intrinsics.checkNotNullParameter(connectionState, "<set-?>");
        this.connectionState = connectionState;
    }

    /**
     * For example, the asset name "A-77" is returned as it is. "noassetnumber-123", "   " or null
     * each fall back to scsCoolerName.
     */
    public final String getFallbackName() {
        String nonBlankBottlerAssetName = getNonBlankBottlerAssetName();
        if (hasNoAssetNumber()) {
            nonBlankBottlerAssetName = null;
        }
        if (nonBlankBottlerAssetName == null) {
            return this.scsCoolerName;
        }
        return nonBlankBottlerAssetName;
    }

    public final void setCoolerHasBeenTracked(boolean coolerHasBeenTracked) {
        this.coolerHasBeenTracked = coolerHasBeenTracked;
    }

    /**
     * A friendly name is shown only when it is set, passes the isBlank check, and differs from
     * scsCoolerName, the stored serial and the usable asset name. Otherwise getFallbackName
     * decides. For example, a friendly name equal to scsCoolerName is ignored, and a usable asset
     * name wins instead.
     */
    public final String getDisplayName() {
        CharSequence charSequence;
        String friendlyCoolerName = this.friendlyCoolerName;
        if (friendlyCoolerName != null) {
            charSequence = friendlyCoolerName;
            if (true ^ StringsKt.isBlank(charSequence)) {
                // Each check can only clear the candidate, so after the first match the later
                // comparisons run against null and are false.
                if (Intrinsics.areEqual(friendlyCoolerName, this.scsCoolerName)) {
                    friendlyCoolerName = null;
                }
                // This reads the field, not getCoolerSerial. If the serial hasn't been derived yet
                // it is still null, so a friendly name equal to the derived serial is shown until
                // some call to getCoolerSerial stores that serial.
                if (Intrinsics.areEqual(friendlyCoolerName, this.coolerSerial)) {
                    friendlyCoolerName = null;
                }
                if (Intrinsics.areEqual(friendlyCoolerName, getNonBlankBottlerAssetName())) {
                    friendlyCoolerName = null;
                }
                if (friendlyCoolerName != null) {
                    return friendlyCoolerName;
                }
            }
        }
        return getFallbackName();
    }

    /**
     * Boxes the value. After this call the id can't return to null through this class.
     */
    public final void setCoolerId(long coolerId) {
        this.coolerId = Long.valueOf(coolerId);
    }


    public final long getInRangeStartTimeTzOffset() {
        return this.inRangeStartTimeTzOffset;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it show up here, in
     * equals and in toString.
     */
    public final void setCoolerRegisters(Map<String, CoolerRegisterEntity> coolerRegisters) {
        Intrinsics.checkNotNullParameter(coolerRegisters, "<set-?>");
        this.coolerRegisters = coolerRegisters;
    }

    public final long getInRangeStartTimeUtc() {
        return this.inRangeStartTimeUtc;
    }

    public final void setCoolerSerial(String coolerSerial) {
        Intrinsics.checkNotNullParameter(coolerSerial, "coolerSerial");
        this.coolerSerial = coolerSerial;
    }

    public final int getLastCompletedState() {
        return this.lastCompletedState;
    }


    public final void setFriendlyCoolerName(String friendlyCoolerName) {
        Intrinsics.checkNotNullParameter(friendlyCoolerName, "friendlyCoolerName");
        this.friendlyCoolerName = friendlyCoolerName;
    }

    public final long getLastCompletedTimeTzOffset() {
        return this.lastCompletedTimeTzOffset;
    }

    public final void setInRangeStartTimeTzOffset(long inRangeStartTimeTzOffset) {
        this.inRangeStartTimeTzOffset = inRangeStartTimeTzOffset;
    }

    public final long getLastCompletedTimeUtc() {
        return this.lastCompletedTimeUtc;
    }

    public final void setInRangeStartTimeUtc(long inRangeStartTimeUtc) {
        this.inRangeStartTimeUtc = inRangeStartTimeUtc;
    }

    public final long getLastConnectionStartTimeTzOffset() {
        return this.lastConnectionStartTimeTzOffset;
    }

    public final void setLastCompletedState(int lastCompletedState) {
        this.lastCompletedState = lastCompletedState;
    }

    public final long getLastConnectionStartTimeUtc() {
        return this.lastConnectionStartTimeUtc;
    }

    public final void setLastCompletedTimeTzOffset(long lastCompletedTimeTzOffset) {
        this.lastCompletedTimeTzOffset = lastCompletedTimeTzOffset;
    }

    public final long getLastCoolerEventRawTimestamp() {
        return this.lastCoolerEventRawTimestamp;
    }


    public final void setLastCompletedTimeUtc(long lastCompletedTimeUtc) {
        this.lastCompletedTimeUtc = lastCompletedTimeUtc;
    }

    public final long getLastCoolerStatisticRawTimestamp() {
        return this.lastCoolerStatisticRawTimestamp;
    }

    public final void setLastConnectionStartTimeTzOffset(long lastConnectionStartTimeTzOffset) {
        this.lastConnectionStartTimeTzOffset = lastConnectionStartTimeTzOffset;
    }

    public final long getLastLocalStoreHoursUpdateUtc() {
        return this.lastLocalStoreHoursUpdateUtc;
    }

    public final void setLastConnectionStartTimeUtc(long lastConnectionStartTimeUtc) {
        this.lastConnectionStartTimeUtc = lastConnectionStartTimeUtc;
    }

    public final long getLastLocationUpdateTimeTzOffset() {
        return this.lastLocationUpdateTimeTzOffset;
    }

    public final void setLastCoolerEventRawTimestamp(long lastCoolerEventRawTimestamp) {
        this.lastCoolerEventRawTimestamp = lastCoolerEventRawTimestamp;
    }


    public final long getLastLocationUpdateTimeUtc() {
        return this.lastLocationUpdateTimeUtc;
    }

    public final void setLastCoolerStatisticRawTimestamp(long lastCoolerStatisticRawTimestamp) {
        this.lastCoolerStatisticRawTimestamp = lastCoolerStatisticRawTimestamp;
    }

    /**
     * Requires exactly the same class. Because the class is final, this matches an instanceof
     * test. Reference fields are compared with Objects.equals, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj){
        if (this == obj) return true;
        if (obj == null || !Intrinsics.areEqual(CoolerEntity.class, obj.getClass())) return false;
        CoolerEntity cooler = (CoolerEntity) obj;
        // Several terms are derived values. This means coolers in ErrorState and StoppedState
        // compare equal on connection, since both give false for isConnected and isProcessing.
        // Units "F" and "Fahrenheit" compare equal because both give "°F". A friendly name counts
        // only through getDisplayName. Both sides call getCoolerSerial before getDisplayName, so a
        // missing serial is derived and stored on both objects before the name check.
        return this.oemId == cooler.oemId &&
                this.bottlerId == cooler.bottlerId &&
                this.brandId == cooler.brandId &&
                this.controllerCodeRevision == cooler.controllerCodeRevision &&
                this.lastCoolerStatisticRawTimestamp == cooler.lastCoolerStatisticRawTimestamp &&
                this.lastCoolerEventRawTimestamp == cooler.lastCoolerEventRawTimestamp &&
                this.lastCompletedState == cooler.lastCompletedState &&
                this.visitStarted == cooler.visitStarted &&
                this.status == cooler.status &&
                this.lastProgressPercentage == cooler.lastProgressPercentage &&
                this.lastProgressWasError == cooler.lastProgressWasError &&
                this.rssi == cooler.rssi &&
                this.isConnected() == cooler.isConnected() &&
                this.isProcessing() == cooler.isProcessing() &&
                this.lastLocationUpdateTimeUtc == cooler.lastLocationUpdateTimeUtc &&
                this.lastLocationUpdateTimeTzOffset == cooler.lastLocationUpdateTimeTzOffset &&
                this.inRangeStartTimeUtc == cooler.inRangeStartTimeUtc &&
                this.inRangeStartTimeTzOffset == cooler.inRangeStartTimeTzOffset &&
                this.lastConnectionStartTimeUtc == cooler.lastConnectionStartTimeUtc &&
                this.lastConnectionStartTimeTzOffset == cooler.lastConnectionStartTimeTzOffset &&
                this.lastCompletedTimeUtc == cooler.lastCompletedTimeUtc &&
                this.lastCompletedTimeTzOffset == cooler.lastCompletedTimeTzOffset &&
                this.lastScanTimeUtc == cooler.lastScanTimeUtc &&
                this.lastScanTimeTzOffset == cooler.lastScanTimeTzOffset &&
                this.lastStatusUpdateUtc == cooler.lastStatusUpdateUtc &&
                this.lastStatusUpdateTzOffset == cooler.lastStatusUpdateTzOffset &&
                Double.compare(cooler.lastTemperature, this.lastTemperature) == 0 &&
                this.lastTemperatureTimeUtc == cooler.lastTemperatureTimeUtc &&
                this.productRev == cooler.productRev &&
                this.protocolVersion == cooler.protocolVersion &&
                this.lastStoreHoursSyncUtc == cooler.lastStoreHoursSyncUtc &&
                this.lastLocalStoreHoursUpdateUtc == cooler.lastLocalStoreHoursUpdateUtc &&
                this.unreadNotificationsCount == cooler.unreadNotificationsCount &&
                this.lastProgressTimeUtc == cooler.lastProgressTimeUtc &&
                this.temperatureAlarmSet == cooler.temperatureAlarmSet &&
                this.blocksToDownload == cooler.blocksToDownload &&
                this.getCoolerHasBeenTracked() == cooler.getCoolerHasBeenTracked() &&
                Objects.equals(this.getCoolerId(), cooler.getCoolerId()) &&
                Objects.equals(this.scsCoolerName, cooler.scsCoolerName) &&
                Objects.equals(this.getCoolerSerial(), cooler.getCoolerSerial()) &&
                Objects.equals(this.getDisplayName(), cooler.getDisplayName()) &&
                Objects.equals(this.getNonBlankBottlerAssetName(), cooler.getNonBlankBottlerAssetName()) &&
                Objects.equals(this.oemSerialNumber, cooler.oemSerialNumber) &&
                Objects.equals(this.getModelId(), cooler.getModelId()) &&
                Objects.equals(this.lastProgressMessage, cooler.lastProgressMessage) &&
                Objects.equals(this.getTemperatureUnitSymbol(), cooler.getTemperatureUnitSymbol()) &&
                Objects.equals(this.productId, cooler.productId) &&
                Objects.equals(this.getLog(), cooler.getLog()) &&
                Objects.equals(this.coolerRegisters, cooler.coolerRegisters) &&
                Objects.equals(this.coolerDataItemMap, cooler.coolerDataItemMap) &&
                Objects.equals(this.outletName, cooler.outletName) &&
                Objects.equals(this.outletId, cooler.outletId) &&
                Objects.equals(this.productTypeId, cooler.productTypeId);
    }

    /**
     * Hashes the same derived values as equals, so equal objects hash alike. coolerRegisters is
     * compared in equals but not hashed, which is allowed because leaving a field out can't split
     * equal objects. Nearly every field has a setter, so changing a cooler after putting it in a
     * hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.getCoolerId(), this.scsCoolerName, this.getCoolerSerial(),
                this.oemId, this.bottlerId, this.brandId, this.getDisplayName(),
                this.getNonBlankBottlerAssetName(), this.oemSerialNumber, this.getModelId(),
                this.controllerCodeRevision, this.lastCoolerStatisticRawTimestamp,
                this.lastCoolerEventRawTimestamp, this.lastCompletedState, this.visitStarted,
                this.status, this.lastProgressMessage, this.lastProgressPercentage,
                this.lastProgressWasError, this.rssi, this.isConnected(), this.isProcessing(),
                this.lastLocationUpdateTimeUtc, this.lastLocationUpdateTimeTzOffset,
                this.inRangeStartTimeUtc, this.inRangeStartTimeTzOffset,
                this.lastConnectionStartTimeUtc, this.lastConnectionStartTimeTzOffset,
                this.lastCompletedTimeUtc, this.lastCompletedTimeTzOffset, this.lastScanTimeUtc,
                this.lastScanTimeTzOffset, this.lastStatusUpdateUtc, this.lastStatusUpdateTzOffset,
                this.lastTemperature, this.lastTemperatureTimeUtc, this.getTemperatureUnitSymbol(),
                this.productId, this.productRev, this.protocolVersion, this.lastStoreHoursSyncUtc,
                this.lastLocalStoreHoursUpdateUtc, this.getLog(), this.unreadNotificationsCount,
                this.coolerDataItemMap, this.lastProgressTimeUtc, this.outletName, this.outletId,
                this.temperatureAlarmSet, this.blocksToDownload, this.getCoolerHasBeenTracked(),
                this.productTypeId);
    }

    @Override
    public String toString(){
        // Prints the raw fields rather than the derived views. coolerSerial may therefore show
        // null before getCoolerSerial has run, and calling toString doesn't trigger that fallback.
        return "CoolerEntity{" +
                "coolerId=" + coolerId +
                ", scsCoolerName='" + scsCoolerName + '\'' +
                ", coolerSerial='" + coolerSerial + '\'' +
                ", oemId=" + oemId +
                ", bottlerId=" + bottlerId +
                ", brandId=" + brandId +
                ", friendlyCoolerName='" + friendlyCoolerName + '\'' +
                ", bottlerAssetName='" + bottlerAssetName + '\'' +
                ", oemSerialNumber='" + oemSerialNumber + '\'' +
                ", modelId='" + modelId + '\'' +
                ", controllerCodeRevision=" + controllerCodeRevision +
                ", lastCoolerStatisticRawTimestamp=" + lastCoolerStatisticRawTimestamp +
                ", lastCoolerEventRawTimestamp=" + lastCoolerEventRawTimestamp +
                ", lastCompletedState=" + lastCompletedState +
                ", visitStarted=" + visitStarted +
                ", status=" + status +
                ", lastProgressMessage='" + lastProgressMessage + '\'' +
                ", lastProgressPercentage=" + lastProgressPercentage +
                ", lastProgressWasError=" + lastProgressWasError +
                ", rssi=" + rssi +
                ", connected=" + isConnected() +
                ", isProcessing=" + isProcessing() +
                ", lastLocationUpdateTimeUtc=" + lastLocationUpdateTimeUtc +
                ", lastLocationUpdateTimeTzOffset=" + lastLocationUpdateTimeTzOffset +
                ", inRangeStartTimeUtc=" + inRangeStartTimeUtc +
                ", inRangeStartTimeTzOffset=" + inRangeStartTimeTzOffset +
                ", lastConnectionStartTimeUtc=" + lastConnectionStartTimeUtc +
                ", lastConnectionStartTimeTzOffset=" + lastConnectionStartTimeTzOffset +
                ", lastCompletedTimeUtc=" + lastCompletedTimeUtc +
                ", lastCompletedTimeTzOffset=" + lastCompletedTimeTzOffset +
                ", lastScanTimeUtc=" + lastScanTimeUtc +
                ", lastScanTimeTzOffset=" + lastScanTimeTzOffset +
                ", lastStatusUpdateUtc=" + lastStatusUpdateUtc +
                ", lastStatusUpdateTzOffset=" + lastStatusUpdateTzOffset +
                ", lastTemperature=" + lastTemperature +
                ", lastTemperatureTimeUTC=" + lastTemperatureTimeUtc +
                ", temperatureUnits='" + temperatureUnits + '\'' +
                ", productId=" + productId +
                ", productRev=" + productRev +
                ", protocolVersion=" + protocolVersion +
                ", lastStoreHoursSyncUtc=" + lastStoreHoursSyncUtc +
                ", lastLocalStoreHoursUpdateUtc=" + lastLocalStoreHoursUpdateUtc +
                ", log=" + log +
                ", coolerRegisters=" + coolerRegisters +
                ", unreadNotificationsCount=" + unreadNotificationsCount +
                ", coolerDataItemMap=" + coolerDataItemMap +
                ", storeHours=" + storeHours +
                ", lastProgressTimeUtc=" + lastProgressTimeUtc +
                ", outletName='" + outletName + '\'' +
                ", outletId='" + outletId + '\'' +
                ", temperatureAlarmSet=" + temperatureAlarmSet +
                ", blocksToDownload=" + blocksToDownload +
                ", coolerHasBeenTracked=" + coolerHasBeenTracked +
                ", productTypeId=" + productTypeId +
                '}';
    }
}
