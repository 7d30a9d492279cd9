/*
 * Immutable value object for one cooler scan result: name, signal strength, scan time in
 * milliseconds and a claimed flag. It can travel between Android components as a Parcelable.
 * Equality and hashing cover all four fields. writeToParcel and the nested creator must agree on
 * the order string, int, long, then int for the boolean, or fields will be read into the wrong
 * slots.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerScanDetailsImpl implements Scst_CoolerScanDetails {
   /**
    * Creator used by Android to rebuild instances and arrays from a Parcel.
    */
   public static final Parcelable.Creator<CoolerScanDetailsImpl> CREATOR = new CoolerScanDetailsImpl.CoolerScanDetailsCreator();
   private final boolean claimed;
   private final String coolerName;
   private final int coolerRssi;
   private final long coolerScannedTimeMs;

   public CoolerScanDetailsImpl(String coolerName, int coolerRssi, long coolerScannedTimeMs, boolean claimed) {
      Intrinsics.checkNotNullParameter(coolerName, "coolerName");
      this.coolerName = coolerName;
      this.coolerRssi = coolerRssi;
      this.coolerScannedTimeMs = coolerScannedTimeMs;
      this.claimed = claimed;
   }

   @Override
   public int describeContents() {
      // No file descriptors are written, so no special content flags are reported.
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CoolerScanDetailsImpl)) {
         return false;
      } else {
         CoolerScanDetailsImpl that = (CoolerScanDetailsImpl)other;
         // Fields are compared in declaration order, with the name compared by content and the
         // numbers and flag compared by value.
         if (!Intrinsics.areEqual(this.coolerName, that.coolerName)) {
            return false;
         } else if (this.coolerRssi != that.coolerRssi) {
            return false;
         } else if (this.coolerScannedTimeMs != that.coolerScannedTimeMs) {
            return false;
         } else {
            return this.claimed == that.claimed;
         }
      }
   }

   @Override
   public boolean getClaimed() {
      return this.claimed;
   }

   @Override
   public String getCoolerName() {
      return this.coolerName;
   }

   @Override
   public int getCoolerRssi() {
      return this.coolerRssi;
   }

   @Override
   public long getCoolerScannedTimeMs() {
      return this.coolerScannedTimeMs;
   }

   @Override
   public int hashCode() {
      byte zero = 0;
      int nameHash = this.coolerName.hashCode();
      int hash = this.coolerRssi;
      int part = Long.hashCode(this.coolerScannedTimeMs);
      // Combines the fields with the usual 31 multiplier. For example, name hash 7, rssi -60 and
      // time hash 5 give (7*31-60)*31+5 = 4872.
      hash = (nameHash * 31 + hash) * 31 + part;
      part = zero;
      if (this.claimed) {
         part = 1;
      }

      // The claimed flag adds 1 or 0, so the example becomes 4872*31+1 = 151033 when claimed.
      // Overflow wraps silently.
      return hash * 31 + part;
   }

   @Override
   public String toString() {
      return "CoolerScanDetailsImpl(coolerName=" + this.coolerName + ", coolerRssi=" + this.coolerRssi + ", coolerScannedTimeMs=" + this.coolerScannedTimeMs + ", claimed=" + this.claimed + ")";
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      Intrinsics.checkNotNullParameter(out, "out");
      out.writeString(this.coolerName);
      out.writeInt(this.coolerRssi);
      out.writeLong(this.coolerScannedTimeMs);
      // The boolean is stored as an int, either 1 or 0. The creator treats any nonzero value as
      // true.
      out.writeInt(this.claimed ? 1 : 0);
   }

   public static final class CoolerScanDetailsCreator implements Parcelable.Creator {
      @Override
      public final CoolerScanDetailsImpl createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         // Java evaluates arguments left to right, so the reads follow the exact order
         // writeToParcel used. A null name read back fails the constructor's null check.
         return new CoolerScanDetailsImpl(parcel.readString(), parcel.readInt(), parcel.readLong(), parcel.readInt() != 0);
      }

      @Override
      public final CoolerScanDetailsImpl[] newArray(int size) {
         // The array is returned with every slot null, ready for the framework to fill.
         return new CoolerScanDetailsImpl[size];
      }
   }
}
