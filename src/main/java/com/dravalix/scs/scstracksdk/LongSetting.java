/*
 * A long-valued setting with a fixed range: the constructor rejects an inverted range or an
 * out-of-range start value, and trySetSettingValue changes the value only when the setting is
 * READ_WRITE.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class LongSetting extends SettingDefinition implements Scst_SettingLong {
   private long maxValue;
   private long minValue;
   private long settingValue;

   public LongSetting(Scst_SettingTypes settingId, long settingValue, Scst_SettingPermissions settingPermission, long minValue, long maxValue) {
      super(settingId, settingPermission);
      Intrinsics.checkNotNullParameter(settingId, "settingId");
      Intrinsics.checkNotNullParameter(settingPermission, "settingPermission");
      this.settingValue = settingValue;
      this.minValue = minValue;
      this.maxValue = maxValue;
      // The range is checked before the value: min 5 with max 1 fails with the first message
      // whatever the value, while min 0, max 10 and value 11 fails with the second.
      if (minValue > maxValue) {
         throw new IllegalArgumentException("min value is greater than max value");
      } else if (settingValue >= minValue && settingValue <= maxValue) {
      } else {
         throw new IllegalArgumentException("settingValue not within the range of provided min and max values");
      }
   }

   @Override
   public long getMaxValue() {
      return this.maxValue;
   }

   @Override
   public long getMinValue() {
      return this.minValue;
   }

   @Override
   public long getSettingValue() {
      return this.settingValue;
   }

   public final boolean trySetSettingValue(long value) {
      boolean updated;
      // Returns false and changes nothing when the permission is not READ_WRITE, the value is
      // unchanged, or it is outside the bounds; holding 5 in 0..10, trying 5 or 11 gives false and
      // 7 gives true.
      if (this.getSettingPermission() == Scst_SettingPermissions.READ_WRITE && this.getSettingValue() != value && value >= this.getMinValue() && value <= this.getMaxValue()) {
         this.settingValue = value;
         updated = true;
      } else {
         updated = false;
      }

      return updated;
   }
}
