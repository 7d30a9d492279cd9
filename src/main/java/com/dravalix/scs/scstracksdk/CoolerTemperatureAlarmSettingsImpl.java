/*
 * Immutable value object for a cooler's temperature alarm settings: the on/off switch, low and
 * high setpoints and a delay that may be absent, a pending-update flag for each, and fixed minimum
 * and maximum bounds for both setpoints. Getters return the stored values, except that the two
 * setpoint getters report 32001 as null. equals, hashCode and toString work on the raw stored
 * fields, not on what the getters return.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerTemperatureAlarmSettingsImpl implements Scst_CoolerTemperatureAlarmSettings {
   /**
    * Nullable, like the two setpoints; equals and hashCode treat null as a value of its own.
    */
   private final Integer alarmDelayInMins;
   private final boolean alarmDelayUpdatePending;
   private final Double alarmHighSetpoint;
   private final boolean alarmHighSetpointUpdatePending;
   /**
    * The four bounds are primitives stored as given; nothing here checks that a setpoint lies
    * between them or that a minimum is below its maximum.
    */
   private final double alarmHighSetpointMaximum;
   private final double alarmHighSetpointMinimum;
   private final Double alarmLowSetpoint;
   private final boolean alarmLowSetpointUpdatePending;
   private final double alarmLowSetpointMaximum;
   private final double alarmLowSetpointMinimum;
   private final String coolerName;
   private final boolean temperatureAlarmOn;

   /**
    * Only coolerName is null-checked; the boxed setpoints and delay may be null.
    */
   public CoolerTemperatureAlarmSettingsImpl(String coolerName, boolean temperatureAlarmOn, Double alarmLowSetpoint, boolean alarmLowSetpointUpdatePending, Double alarmHighSetpoint, boolean alarmHighSetpointUpdatePending, Integer alarmDelayInMins, boolean alarmDelayUpdatePending, double alarmLowSetpointMinimum, double alarmLowSetpointMaximum, double alarmHighSetpointMinimum, double alarmHighSetpointMaximum) {
      Intrinsics.checkNotNullParameter(coolerName, "coolerName");
      this.coolerName = coolerName;
      this.temperatureAlarmOn = temperatureAlarmOn;
      this.alarmLowSetpoint = alarmLowSetpoint;
      this.alarmLowSetpointUpdatePending = alarmLowSetpointUpdatePending;
      this.alarmHighSetpoint = alarmHighSetpoint;
      this.alarmHighSetpointUpdatePending = alarmHighSetpointUpdatePending;
      this.alarmDelayInMins = alarmDelayInMins;
      this.alarmDelayUpdatePending = alarmDelayUpdatePending;
      this.alarmLowSetpointMinimum = alarmLowSetpointMinimum;
      this.alarmLowSetpointMaximum = alarmLowSetpointMaximum;
      this.alarmHighSetpointMinimum = alarmHighSetpointMinimum;
      this.alarmHighSetpointMaximum = alarmHighSetpointMaximum;
   }

   @Override
   public Integer getAlarmDelayInMins() {
      return this.alarmDelayInMins;
   }

   @Override
   public boolean getAlarmDelayUpdatePending() {
      return this.alarmDelayUpdatePending;
   }

   @Override
   public Double getAlarmHighSetpoint() {
      Double setpoint = this.alarmHighSetpoint;
      // a stored value of 32001 is returned as no value
      if (setpoint != null) {
         // The cast truncates toward zero before comparing, so 32001.0 and 32001.9 both give null,
         // while 32000.9 and -32001.0 are returned unchanged.
         if ((int) setpoint.doubleValue() == 32001) {
            setpoint = null;
         }
      }

      return setpoint;
   }

   @Override
   public double getAlarmHighSetpointMaximum() {
      return this.alarmHighSetpointMaximum;
   }

   @Override
   public double getAlarmHighSetpointMinimum() {
      return this.alarmHighSetpointMinimum;
   }

   @Override
   public boolean getAlarmHighSetpointUpdatePending() {
      return this.alarmHighSetpointUpdatePending;
   }

   @Override
   public Double getAlarmLowSetpoint() {
      Double setpoint = this.alarmLowSetpoint;
      // a stored value of 32001 is returned as no value
      if (setpoint != null) {
         // Same truncating test as the high setpoint: a stored 32001.5 also reads as null here.
         if ((int) setpoint.doubleValue() == 32001) {
            setpoint = null;
         }
      }

      return setpoint;
   }

   @Override
   public double getAlarmLowSetpointMaximum() {
      return this.alarmLowSetpointMaximum;
   }

   @Override
   public double getAlarmLowSetpointMinimum() {
      return this.alarmLowSetpointMinimum;
   }

   @Override
   public boolean getAlarmLowSetpointUpdatePending() {
      return this.alarmLowSetpointUpdatePending;
   }

   @Override
   public String getCoolerName() {
      // Never null, since the constructor rejects a null name.
      return this.coolerName;
   }

   @Override
   public boolean getTemperatureAlarmOn() {
      return this.temperatureAlarmOn;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CoolerTemperatureAlarmSettingsImpl)) {
         return false;
      } else {
         CoolerTemperatureAlarmSettingsImpl that = (CoolerTemperatureAlarmSettingsImpl)other;
         if (!Intrinsics.areEqual(this.coolerName, that.coolerName)) {
            return false;
         } else if (this.temperatureAlarmOn != that.temperatureAlarmOn) {
            return false;
         } else if (!Intrinsics.areEqual(this.alarmLowSetpoint, that.alarmLowSetpoint)) {
            return false;
         } else if (this.alarmLowSetpointUpdatePending != that.alarmLowSetpointUpdatePending) {
            return false;
         } else if (!Intrinsics.areEqual(this.alarmHighSetpoint, that.alarmHighSetpoint)) {
            return false;
         } else if (this.alarmHighSetpointUpdatePending != that.alarmHighSetpointUpdatePending) {
            return false;
         } else if (!Intrinsics.areEqual(this.alarmDelayInMins, that.alarmDelayInMins)) {
            return false;
         } else if (this.alarmDelayUpdatePending != that.alarmDelayUpdatePending) {
            return false;
         } else if (Double.compare(this.alarmLowSetpointMinimum, that.alarmLowSetpointMinimum) != 0) {
            return false;
         } else if (Double.compare(this.alarmLowSetpointMaximum, that.alarmLowSetpointMaximum) != 0) {
            return false;
         } else if (Double.compare(this.alarmHighSetpointMinimum, that.alarmHighSetpointMinimum) != 0) {
            return false;
         } else {
            // Reached only when all eleven earlier fields match.
            return Double.compare(this.alarmHighSetpointMaximum, that.alarmHighSetpointMaximum) == 0;
         }
      }
   }

   @Override
   public int hashCode() {
      // Multiply-by-31 chain over the same fields equals uses, in the same order, so equal objects
      // hash alike; null boxed fields add 0 and true flags add 1.
      int result = this.coolerName.hashCode() * 31;
      result = (result + (this.temperatureAlarmOn ? 1 : 0)) * 31;
      Double lowSetpoint = this.alarmLowSetpoint;
      result = (result + (lowSetpoint == null ? 0 : lowSetpoint.hashCode())) * 31;
      result = (result + (this.alarmLowSetpointUpdatePending ? 1 : 0)) * 31;
      Double highSetpoint = this.alarmHighSetpoint;
      result = (result + (highSetpoint == null ? 0 : highSetpoint.hashCode())) * 31;
      result = (result + (this.alarmHighSetpointUpdatePending ? 1 : 0)) * 31;
      Integer delay = this.alarmDelayInMins;
      result = (result + (delay == null ? 0 : delay.hashCode())) * 31;
      result = (result + (this.alarmDelayUpdatePending ? 1 : 0)) * 31;
      // The four bounds are folded in last with Double.hashCode, consistent with the
      // Double.compare checks in equals; int overflow simply wraps.
      return (((result + Double.hashCode(this.alarmLowSetpointMinimum)) * 31 + Double.hashCode(this.alarmLowSetpointMaximum)) * 31 + Double.hashCode(this.alarmHighSetpointMinimum)) * 31 + Double.hashCode(this.alarmHighSetpointMaximum);
   }

   @Override
   public String toString() {
      String coolerName = this.coolerName;
      boolean temperatureAlarmOn = this.temperatureAlarmOn;
      Double alarmLowSetpoint = this.alarmLowSetpoint;
      boolean alarmLowSetpointUpdatePending = this.alarmLowSetpointUpdatePending;
      Double alarmHighSetpoint = this.alarmHighSetpoint;
      boolean alarmHighSetpointUpdatePending = this.alarmHighSetpointUpdatePending;
      Integer alarmDelayInMins = this.alarmDelayInMins;
      boolean alarmDelayUpdatePending = this.alarmDelayUpdatePending;
      double alarmLowSetpointMinimum = this.alarmLowSetpointMinimum;
      double alarmLowSetpointMaximum = this.alarmLowSetpointMaximum;
      double alarmHighSetpointMinimum = this.alarmHighSetpointMinimum;
      double alarmHighSetpointMaximum = this.alarmHighSetpointMaximum;
      // Prints the raw setpoint fields under the labels _alarmLowSetpoint and _alarmHighSetpoint,
      // so a stored 32001 shows here even though the getters return null.
      return "CoolerTemperatureAlarmSettingsImpl(coolerName=" + coolerName + ", temperatureAlarmOn=" + temperatureAlarmOn + ", _alarmLowSetpoint=" + alarmLowSetpoint + ", alarmLowSetpointUpdatePending=" + alarmLowSetpointUpdatePending + ", _alarmHighSetpoint=" + alarmHighSetpoint + ", alarmHighSetpointUpdatePending=" + alarmHighSetpointUpdatePending + ", alarmDelayInMins=" + alarmDelayInMins + ", alarmDelayUpdatePending=" + alarmDelayUpdatePending + ", alarmLowSetpointMinimum=" + alarmLowSetpointMinimum + ", alarmLowSetpointMaximum=" + alarmLowSetpointMaximum + ", alarmHighSetpointMinimum=" + alarmHighSetpointMinimum + ", alarmHighSetpointMaximum=" + alarmHighSetpointMaximum + ")";
   }
}
