/*
 * Holds the locally known state of one cooler as a mutable bean: identifiers, progress of the
 * latest run, signal strength, temperature, product data and many timestamps, most stored as a UTC
 * value paired with a separate time zone offset field. Most accessors read or write a field
 * directly, but a few getters substitute defaults: the asset name falls back to the cooler key, a
 * product id of 0 reads as 1, and a null product type id reads as empty. Identity for equals and
 * hashCode rests on coolerKey alone. toString dumps the raw fields without those substitutions.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class CoolerData {
   /**
    * Numeric id that plays no part in equals or hashCode, so two objects with different coolerId
    * values but the same coolerKey compare equal.
    */
   private long coolerId;
   /**
    * Each ...TzOffset field pairs with the ...Utc field of the same prefix; the class never
    * combines or converts the two, so callers must set both halves themselves.
    */
   private long inRangeStartTimeTzOffset;
   private long inRangeStartTimeUtc;
   /**
    * The map reference is final and never replaced; within this class it is only read by toString.
    */
   private final Map coolerDataItemMap = new HashMap<>();
   /**
    * Left null until set; getBottlerAssetName treats only null as "use coolerKey", so an empty
    * string set here is returned as an empty string.
    */
   private String bottlerAssetName;
   /**
    * Starts as an empty string rather than null because hashCode calls coolerKey.hashCode() and
    * would throw on null; do not change it while the object is a key in a HashMap or an element of
    * a HashSet, since its hash would move.
    */
   private String coolerKey = "";
   /**
    * Like coolerKey and localCoolerName, this starts as an empty string, so getters and toString
    * see "" rather than null before any setter runs.
    */
   private String coolerSerialNumber = "";
   private String localCoolerName = "";
   private int oemId;
   private String oemSerialNumber;
   private String modelId;
   private int bottlerId;
   private int brandId;
   /**
    * The two raw timestamps are stored exactly as given and have no Utc or TzOffset partner.
    */
   private long lastCoolerStatisticRawTimestamp;
   private long lastCoolerEventRawTimestamp;
   /**
    * lastCompletedState and status are plain int codes stored without validation; any int is
    * accepted and 0 is the default.
    */
   private int lastCompletedState;
   private boolean visitStarted;
   private boolean temperatureAlarmSet;
   private int status;
   /**
    * The four lastProgress fields together describe the most recent progress report, but each has
    * its own setter, so a caller must update message, percentage, time and error flag together or
    * they will describe different reports.
    */
   private String lastProgressMessage;
   private int lastProgressPercentage;
   private long lastProgressTimeUtc;
   private boolean lastProgressWasError;
   /**
    * Stored as given with no range check; reads 0 until setRssi is first called.
    */
   private int rssi;
   private long lastLocationUpdateTimeUtc;
   private long lastLocationUpdateTimeTzOffset;
   private long lastConnectionStartTimeUtc;
   private long lastConnectionStartTimeTzOffset;
   private long lastCompletedTimeUtc;
   private long lastCompletedTimeTzOffset;
   private boolean enabled;
   private long lastScanTimeUtc;
   private long lastScanTimeTzOffset;
   private long lastStatusUpdateUtc;
   private long lastStatusUpdateTzOffset;
   /**
    * Defaults to 0.0, and lastTemperatureTimeUtc also defaults to 0, so nothing in this class
    * marks a reading as never taken.
    */
   private double lastTemperature;
   private long lastTemperatureTimeUtc;
   /**
    * Free text; getFormattedTemperature only checks whether it contains an upper-case C.
    */
   private String temperatureUnits;
   /**
    * 0 means unset: getProductId reports it as 1, while toString prints the raw 0.
    */
   private int productId;
   private int productRev;
   private int protocolVersion;
   private long lastStoreHoursSyncUtc;
   private long lastLocalStoreHoursUpdateUtc;
   private int controllerCodeRevision;
   private String outletId;
   private int lightingPreset;
   private int unreadNotificationsCount;
   /**
    * May stay null; getProductTypeId maps null to an empty string, but toString prints the raw
    * value.
    */
   private String productTypeId;

   public final long getCoolerId() {
      return this.coolerId;
   }

   public final void setCoolerId(long coolerId) {
      this.coolerId = coolerId;
   }

   public final String getCoolerKey() {
      return this.coolerKey;
   }

   /**
    * Changing the key changes equals, hashCode and the asset-name fallback all at once; passing
    * null makes a later hashCode call throw a NullPointerException.
    */
   public final void setCoolerKey(String coolerKey) {
      this.coolerKey = coolerKey;
   }

   public final String getCoolerSerialNumber() {
      return this.coolerSerialNumber;
   }

   public final void setCoolerSerialNumber(String coolerSerialNumber) {
      this.coolerSerialNumber = coolerSerialNumber;
   }

   public final int getOemId() {
      return this.oemId;
   }

   public final void setOemId(int oemId) {
      this.oemId = oemId;
   }

   public final String getOemSerialNumber() {
      return this.oemSerialNumber;
   }

   public final void setOemSerialNumber(String oemSerialNumber) {
      this.oemSerialNumber = oemSerialNumber;
   }

   public final String getModelId() {
      return this.modelId;
   }

   public final void setModelId(String modelId) {
      this.modelId = modelId;
   }

   public final int getBottlerId() {
      return this.bottlerId;
   }

   public final void setBottlerId(int bottlerId) {
      this.bottlerId = bottlerId;
   }

   public final int getBrandId() {
      return this.brandId;
   }

   public final void setBrandId(int brandId) {
      this.brandId = brandId;
   }

   public final String getLocalCoolerName() {
      return this.localCoolerName;
   }

   public final void setLocalCoolerName(String localCoolerName) {
      this.localCoolerName = localCoolerName;
   }

   // Falls back to the cooler key when no asset name is set
   public final String getBottlerAssetName() {
      String assetName = this.bottlerAssetName;
      // Only null triggers the fallback. Example: with bottlerAssetName null and coolerKey "K1"
      // this returns "K1"; after setBottlerAssetName("A") it returns "A".
      if (assetName == null) {
         assetName = this.coolerKey;
      }

      return assetName;
   }

   /**
    * Passing null restores the fallback to coolerKey.
    */
   public final void setBottlerAssetName(String bottlerAssetName) {
      this.bottlerAssetName = bottlerAssetName;
   }

   public final int getRssi() {
      return this.rssi;
   }

   public final void setRssi(int rssi) {
      this.rssi = rssi;
   }

   public final long getLastCoolerStatisticRawTimestamp() {
      return this.lastCoolerStatisticRawTimestamp;
   }

   public final void setLastCoolerStatisticRawTimestamp(long lastCoolerStatisticRawTimestamp) {
      this.lastCoolerStatisticRawTimestamp = lastCoolerStatisticRawTimestamp;
   }

   public final long getLastCoolerEventRawTimestamp() {
      return this.lastCoolerEventRawTimestamp;
   }

   public final void setLastCoolerEventRawTimestamp(long lastCoolerEventRawTimestamp) {
      this.lastCoolerEventRawTimestamp = lastCoolerEventRawTimestamp;
   }

   public final int getLastCompletedState() {
      return this.lastCompletedState;
   }

   public final void setLastCompletedState(int lastCompletedState) {
      this.lastCompletedState = lastCompletedState;
   }

   public final boolean isVisitStarted() {
      return this.visitStarted;
   }

   public final void setVisitStarted(boolean visitStarted) {
      this.visitStarted = visitStarted;
   }

   /**
    * The matching getter, isTemperatureAlarmSet, appears further down; the flag is only stored
    * here, and nothing in this class raises or clears it.
    */
   public final void setTemperatureAlarmSet(boolean temperatureAlarmSet) {
      this.temperatureAlarmSet = temperatureAlarmSet;
   }

   public final int getStatus() {
      return this.status;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final String getLastProgressMessage() {
      return this.lastProgressMessage;
   }

   public final void setLastProgressMessage(String lastProgressMessage) {
      this.lastProgressMessage = lastProgressMessage;
   }

   public final int getLastProgressPercentage() {
      return this.lastProgressPercentage;
   }

   public final void setLastProgressPercentage(int lastProgressPercentage) {
      this.lastProgressPercentage = lastProgressPercentage;
   }

   public final long getLastProgressTimeUtc() {
      return this.lastProgressTimeUtc;
   }

   public final void setLastProgressTimeUtc(long lastProgressTimeUtc) {
      this.lastProgressTimeUtc = lastProgressTimeUtc;
   }

   public final boolean isLastProgressWasError() {
      return this.lastProgressWasError;
   }

   public final void setLastProgressWasError(boolean lastProgressWasError) {
      this.lastProgressWasError = lastProgressWasError;
   }

   public final long getLastLocationUpdateTimeUtc() {
      return this.lastLocationUpdateTimeUtc;
   }

   public final void setLastLocationUpdateTimeUtc(long lastLocationUpdateTimeUtc) {
      this.lastLocationUpdateTimeUtc = lastLocationUpdateTimeUtc;
   }

   public final long getLastLocationUpdateTimeTzOffset() {
      return this.lastLocationUpdateTimeTzOffset;
   }

   public final void setLastLocationUpdateTimeTzOffset(long lastLocationUpdateTimeTzOffset) {
      this.lastLocationUpdateTimeTzOffset = lastLocationUpdateTimeTzOffset;
   }

   public final long getInRangeStartTimeUtc() {
      return this.inRangeStartTimeUtc;
   }

   public final void setInRangeStartTimeUtc(long inRangeStartTimeUtc) {
      this.inRangeStartTimeUtc = inRangeStartTimeUtc;
   }

   public final long getInRangeStartTimeTzOffset() {
      return this.inRangeStartTimeTzOffset;
   }

   public final void setInRangeStartTimeTzOffset(long inRangeStartTimeTzOffset) {
      this.inRangeStartTimeTzOffset = inRangeStartTimeTzOffset;
   }

   public final long getLastConnectionStartTimeUtc() {
      return this.lastConnectionStartTimeUtc;
   }

   public final void setLastConnectionStartTimeUtc(long lastConnectionStartTimeUtc) {
      this.lastConnectionStartTimeUtc = lastConnectionStartTimeUtc;
   }

   public final long getLastConnectionStartTimeTzOffset() {
      return this.lastConnectionStartTimeTzOffset;
   }

   public final void setLastConnectionStartTimeTzOffset(long lastConnectionStartTimeTzOffset) {
      this.lastConnectionStartTimeTzOffset = lastConnectionStartTimeTzOffset;
   }

   public final long getLastCompletedTimeUtc() {
      return this.lastCompletedTimeUtc;
   }

   public final void setLastCompletedTimeUtc(long lastCompletedTimeUtc) {
      this.lastCompletedTimeUtc = lastCompletedTimeUtc;
   }

   public final long getLastCompletedTimeTzOffset() {
      return this.lastCompletedTimeTzOffset;
   }

   public final void setLastCompletedTimeTzOffset(long lastCompletedTimeTzOffset) {
      this.lastCompletedTimeTzOffset = lastCompletedTimeTzOffset;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final long getLastScanTimeUtc() {
      return this.lastScanTimeUtc;
   }

   public final void setLastScanTimeUtc(long lastScanTimeUtc) {
      this.lastScanTimeUtc = lastScanTimeUtc;
   }

   public final long getLastScanTimeTzOffset() {
      return this.lastScanTimeTzOffset;
   }

   public final void setLastScanTimeTzOffset(long lastScanTimeTzOffset) {
      this.lastScanTimeTzOffset = lastScanTimeTzOffset;
   }

   public final long getLastStatusUpdateUtc() {
      return this.lastStatusUpdateUtc;
   }

   public final void setLastStatusUpdateUtc(long lastStatusUpdateUtc) {
      this.lastStatusUpdateUtc = lastStatusUpdateUtc;
   }

   public final long getLastStatusUpdateTzOffset() {
      return this.lastStatusUpdateTzOffset;
   }

   public final void setLastStatusUpdateTzOffset(long lastStatusUpdateTzOffset) {
      this.lastStatusUpdateTzOffset = lastStatusUpdateTzOffset;
   }

   public final double getLastTemperature() {
      return this.lastTemperature;
   }

   public final void setLastTemperature(double lastTemperature) {
      this.lastTemperature = lastTemperature;
   }

   public final long getLastTemperatureTimeUtc() {
      return this.lastTemperatureTimeUtc;
   }

   public final void setLastTemperatureTimeUtc(long lastTemperatureTimeUtc) {
      this.lastTemperatureTimeUtc = lastTemperatureTimeUtc;
   }

   public final boolean isTemperatureAlarmSet() {
      return this.temperatureAlarmSet;
   }

   // Degree sign followed by "C" or "F", or empty when no units are known
   public final String getFormattedTemperature() {
      if (this.temperatureUnits == null) {
         return "";
      } else {
         String unit;
         if (this.temperatureUnits != null) {
            // The match is case-sensitive because ignoreCase is false: "C" or "Celsius" yields C,
            // while "c", "fahrenheit" or any other non-null text yields F.
            if (StringsKt.contains(this.temperatureUnits, "C", false)) {
               unit = "C";
            } else {
               unit = "F";
            }
         } else {
            unit = "F";
         }

         // The char is boxed to a Character in the argument array, so %s prints it as a symbol
         // rather than as the number 176.
         char degree = 176;
         // Arrays.copyOf only repacks the two values for the varargs call; with units "C" the
         // result is the degree sign followed by C.
         String formatted = String.format("%s%s", Arrays.copyOf(new Object[]{degree, unit}, 2));
         return formatted;
      }
   }

   public final String getTemperatureUnits() {
      return this.temperatureUnits;
   }

   /**
    * Setting null makes getFormattedTemperature return an empty string instead of a unit.
    */
   public final void setTemperatureUnits(String temperatureUnits) {
      this.temperatureUnits = temperatureUnits;
   }

   // An unset product id is reported as 1
   public final int getProductId() {
      int id = this.productId;
      // Example: a stored 0 returns 1 and a stored 7 returns 7, so a real 0 can never be read back
      // through this getter.
      if (id == 0) {
         id = 1;
      }

      return id;
   }

   /**
    * Stores the raw value, including 0; the substitution happens only on read.
    */
   public final void setProductId(int productId) {
      this.productId = productId;
   }

   public final int getProductRev() {
      return this.productRev;
   }

   public final void setProductRev(int productRev) {
      this.productRev = productRev;
   }

   public final int getProtocolVersion() {
      return this.protocolVersion;
   }

   public final void setProtocolVersion(int protocolVersion) {
      this.protocolVersion = protocolVersion;
   }

   public final long getLastLocalStoreHoursUpdateUtc() {
      return this.lastLocalStoreHoursUpdateUtc;
   }

   public final void setLastLocalStoreHoursUpdateUtc(long lastLocalStoreHoursUpdateUtc) {
      this.lastLocalStoreHoursUpdateUtc = lastLocalStoreHoursUpdateUtc;
   }

   public final int getControllerCodeRevision() {
      return this.controllerCodeRevision;
   }

   public final void setControllerCodeRevision(int controllerCodeRevision) {
      this.controllerCodeRevision = controllerCodeRevision;
   }

   public final String getOutletId() {
      return this.outletId;
   }

   public final void setOutletId(String outletId) {
      this.outletId = outletId;
   }

   public final int getLightingPreset() {
      return this.lightingPreset;
   }

   public final void setLightingPreset(int lightingPreset) {
      this.lightingPreset = lightingPreset;
   }

   public final String getProductTypeId() {
      // Null becomes "", so this getter never returns null.
      String typeId = this.productTypeId;
      if (typeId == null) {
         typeId = "";
      }

      return typeId;
   }

   public final void setProductTypeId(String productTypeId) {
      this.productTypeId = productTypeId;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && Intrinsics.areEqual(CoolerData.class, other.getClass())) {
         CoolerData that = (CoolerData)other;
         // Only coolerKey is compared, and Intrinsics.areEqual does this null-safely; every other
         // field, including coolerId, is ignored.
         return Intrinsics.areEqual(this.coolerKey, that.coolerKey);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Consistent with equals because both use only coolerKey, but unlike equals this throws if
      // coolerKey is null.
      return this.coolerKey.hashCode();
   }

   @Override
   public String toString() {
      // Reads every field directly, so getter substitutions do not appear: a productId of 0 prints
      // as 0 and a null bottlerAssetName prints as null. coolerKey, the equality key, is not
      // printed at all.
      long coolerId = this.coolerId;
      String coolerSerialNumber = this.coolerSerialNumber;
      int oemId = this.oemId;
      int bottlerId = this.bottlerId;
      int brandId = this.brandId;
      String localCoolerName = this.localCoolerName;
      String bottlerAssetName = this.bottlerAssetName;
      String oemSerialNumber = this.oemSerialNumber;
      String modelId = this.modelId;
      long lastCoolerStatisticRawTimestamp = this.lastCoolerStatisticRawTimestamp;
      long lastCoolerEventRawTimestamp = this.lastCoolerEventRawTimestamp;
      int lastCompletedState = this.lastCompletedState;
      boolean visitStarted = this.visitStarted;
      int status = this.status;
      String lastProgressMessage = this.lastProgressMessage;
      int lastProgressPercentage = this.lastProgressPercentage;
      long lastProgressTimeUtc = this.lastProgressTimeUtc;
      boolean lastProgressWasError = this.lastProgressWasError;
      int rssi = this.rssi;
      long lastLocationUpdateTimeUtc = this.lastLocationUpdateTimeUtc;
      long lastLocationUpdateTimeTzOffset = this.lastLocationUpdateTimeTzOffset;
      long inRangeStartTimeUtc = this.inRangeStartTimeUtc;
      long inRangeStartTimeTzOffset = this.inRangeStartTimeTzOffset;
      long lastConnectionStartTimeUtc = this.lastConnectionStartTimeUtc;
      long lastConnectionStartTimeTzOffset = this.lastConnectionStartTimeTzOffset;
      long lastCompletedTimeUtc = this.lastCompletedTimeUtc;
      long lastCompletedTimeTzOffset = this.lastCompletedTimeTzOffset;
      long lastScanTimeUtc = this.lastScanTimeUtc;
      long lastScanTimeTzOffset = this.lastScanTimeTzOffset;
      long lastStatusUpdateUtc = this.lastStatusUpdateUtc;
      long lastStatusUpdateTzOffset = this.lastStatusUpdateTzOffset;
      double lastTemperature = this.lastTemperature;
      long lastTemperatureTimeUtc = this.lastTemperatureTimeUtc;
      String temperatureUnits = this.temperatureUnits;
      int productId = this.productId;
      int productRev = this.productRev;
      int protocolVersion = this.protocolVersion;
      long lastStoreHoursSyncUtc = this.lastStoreHoursSyncUtc;
      long lastLocalStoreHoursUpdateUtc = this.lastLocalStoreHoursUpdateUtc;
      int controllerCodeRevision = this.controllerCodeRevision;
      String outletId = this.outletId;
      int lightingPreset = this.lightingPreset;
      int unreadNotificationsCount = this.unreadNotificationsCount;
      Map coolerDataItemMap = this.coolerDataItemMap;
      String productTypeId = this.productTypeId;
      boolean temperatureAlarmSet = this.temperatureAlarmSet;
      StringBuilder builder = new StringBuilder();
      builder.append("CoolerData{coolerId=");
      builder.append(coolerId);
      builder.append(", coolerSerialNumber='");
      builder.append(coolerSerialNumber);
      builder.append("', oemId=");
      builder.append(oemId);
      builder.append(", bottlerId=");
      builder.append(bottlerId);
      builder.append(", brandId=");
      builder.append(brandId);
      builder.append(", localCoolerName='");
      builder.append(localCoolerName);
      builder.append("', bottlerAssetName='");
      builder.append(bottlerAssetName);
      builder.append("', oemSerialNumber='");
      builder.append(oemSerialNumber);
      builder.append("', modelId='");
      builder.append(modelId);
      builder.append("', lastCoolerStatisticRawTimestamp=");
      builder.append(lastCoolerStatisticRawTimestamp);
      builder.append(", lastCoolerEventRawTimestamp=");
      builder.append(lastCoolerEventRawTimestamp);
      builder.append(", lastCompletedState=");
      builder.append(lastCompletedState);
      builder.append(", visitStarted=");
      builder.append(visitStarted);
      builder.append(", status=");
      builder.append(status);
      builder.append(", lastProgressMessage='");
      builder.append(lastProgressMessage);
      builder.append("', lastProgressPercentage=");
      builder.append(lastProgressPercentage);
      builder.append(", lastProgressTimeUtc=");
      builder.append(lastProgressTimeUtc);
      builder.append(", lastProgressWasError=");
      builder.append(lastProgressWasError);
      builder.append(", rssi=");
      builder.append(rssi);
      builder.append(", lastLocationUpdateTimeUtc=");
      builder.append(lastLocationUpdateTimeUtc);
      builder.append(", lastLocationUpdateTimeTzOffset=");
      builder.append(lastLocationUpdateTimeTzOffset);
      builder.append(", inRangeStartTimeUtc=");
      builder.append(inRangeStartTimeUtc);
      builder.append(", inRangeStartTimeTzOffset=");
      builder.append(inRangeStartTimeTzOffset);
      builder.append(", lastConnectionStartTimeUtc=");
      builder.append(lastConnectionStartTimeUtc);
      builder.append(", lastConnectionStartTimeTzOffset=");
      builder.append(lastConnectionStartTimeTzOffset);
      builder.append(", lastCompletedTimeUtc=");
      builder.append(lastCompletedTimeUtc);
      builder.append(", lastCompletedTimeTzOffset=");
      builder.append(lastCompletedTimeTzOffset);
      builder.append(", lastScanTimeUtc=");
      builder.append(lastScanTimeUtc);
      builder.append(", lastScanTimeTzOffset=");
      builder.append(lastScanTimeTzOffset);
      builder.append(", lastStatusUpdateUtc=");
      builder.append(lastStatusUpdateUtc);
      builder.append(", lastStatusUpdateTzOffset=");
      builder.append(lastStatusUpdateTzOffset);
      builder.append(", lastTemperature=");
      builder.append(lastTemperature);
      builder.append(", lastTemperatureTimeUTC=");
      builder.append(lastTemperatureTimeUtc);
      builder.append(", temperatureUnits='");
      builder.append(temperatureUnits);
      builder.append("', productId=");
      builder.append(productId);
      builder.append(", productRev=");
      builder.append(productRev);
      builder.append(", protocolVersion=");
      builder.append(protocolVersion);
      builder.append(", lastStoreHoursSyncUtc=");
      builder.append(lastStoreHoursSyncUtc);
      builder.append(", lastLocalStoreHoursUpdateUtc=");
      builder.append(lastLocalStoreHoursUpdateUtc);
      builder.append(", controllerCodeRevision=");
      builder.append(controllerCodeRevision);
      builder.append(", outletId='");
      builder.append(outletId);
      builder.append("', lightingPreset=");
      builder.append(lightingPreset);
      builder.append(", unreadNotificationsCount=");
      builder.append(unreadNotificationsCount);
      builder.append(", coolerDataItemMap=");
      // The map is appended through its own toString, for example {} while it is empty.
      builder.append(coolerDataItemMap);
      builder.append(", productTypeId=");
      builder.append(productTypeId);
      builder.append(", temperatureAlarmSet=");
      builder.append(temperatureAlarmSet);
      builder.append("}");
      return builder.toString();
   }

   /**
    * An ordinary accessor pair for lastStoreHoursSyncUtc; toString already prints this field.
    */
   public final long getLastStoreHoursSyncUtc() {
      return this.lastStoreHoursSyncUtc;
   }

   public final void setLastStoreHoursSyncUtc(long lastStoreHoursSyncUtc) {
      this.lastStoreHoursSyncUtc = lastStoreHoursSyncUtc;
   }
}
