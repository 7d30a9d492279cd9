/*
 * Mutable result of a cooler store-hours lookup: the cooler id, the last sync and last local
 * update timestamps, and the cooler's per-day hours list.
 */
package com.dravalix.scs.scstracksdk;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class StoreHoursResult {
   @NotNull
   private String coolerName = "";
   /**
    * Starts as an empty ArrayList, so getHours returns a non-null list even before setHours is
    * called. setHours replaces the reference without copying it.
    */
   @NotNull
   private List<CoolerStoreHoursDayMutable> hours = (List)(new ArrayList());
   /**
    * These primitive fields are 0 until a setter assigns them.
    */
   private int coolerId;
   private long lastLocalUpdateTimeUtc;
   private long lastSyncTimeUtc;

   @NotNull
   public final String getCoolerName() {
      return this.coolerName;
   }

   @NotNull
   public final List<CoolerStoreHoursDayMutable> getHours() {
      return this.hours;
   }

   public final void setHours(@NotNull List<CoolerStoreHoursDayMutable> hours) {
      this.hours = hours;
   }

   public final int getCoolerId() {
      return this.coolerId;
   }

   public final void setCoolerId(int coolerId) {
      this.coolerId = coolerId;
   }

   public final long getLastLocalUpdateTimeUtc() {
      return this.lastLocalUpdateTimeUtc;
   }

   public final void setLastLocalUpdateTimeUtc(long lastLocalUpdateTimeUtc) {
      this.lastLocalUpdateTimeUtc = lastLocalUpdateTimeUtc;
   }

   public final long getLastSyncTimeUtc() {
      return this.lastSyncTimeUtc;
   }

   public final void setLastSyncTimeUtc(long lastSyncTimeUtc) {
      this.lastSyncTimeUtc = lastSyncTimeUtc;
   }
}
