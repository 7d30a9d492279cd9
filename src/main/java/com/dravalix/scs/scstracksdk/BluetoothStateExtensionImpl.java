/*
 * Immutable value holder that pairs a Scst_BluetoothState with a description string and an error
 * flag, read back through the Scst_BluetoothStateExtension getters. equals, hashCode and toString
 * are all built from these three fields, so instances made from the same state, equal descriptions
 * and the same flag compare equal and hash alike.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BluetoothStateExtensionImpl implements Scst_BluetoothStateExtension {
   @NotNull
   private final Scst_BluetoothState bluetoothState;
   @NotNull
   private final String description;
   private final boolean isErrorFlag;

   public BluetoothStateExtensionImpl(@NotNull Scst_BluetoothState bluetoothState, @NotNull String description, boolean isErrorFlag) {
      this.bluetoothState = bluetoothState;
      this.description = description;
      this.isErrorFlag = isErrorFlag;
   }

   @NotNull
   public Scst_BluetoothState getBluetoothState() {
      return this.bluetoothState;
   }

   @NotNull
   public String getDescription() {
      return this.description;
   }

   public boolean isError() {
      return this.isErrorFlag;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BluetoothStateExtensionImpl)) {
         return false;
      } else {
         BluetoothStateExtensionImpl that = (BluetoothStateExtensionImpl)other;
         // States are compared by reference rather than equals; descriptions go through the
         // null-safe Intrinsics.areEqual.
         if (this.bluetoothState != that.bluetoothState) {
            return false;
         } else if (!Intrinsics.areEqual(this.description, that.description)) {
            return false;
         } else {
            return this.isErrorFlag == that.isErrorFlag;
         }
      }
   }

   public int hashCode() {
      // The hash is (state*31 + description)*31 + flag in wrapping int arithmetic. For example, a
      // state hash of 2, a description hash of 3 and a set error flag give (62+3)*31+1 = 2016.
      int result = (this.bluetoothState.hashCode() * 31 + this.description.hashCode()) * 31;
      int errorFlag = this.isErrorFlag ? 1 : 0;
      int errorHash = errorFlag;
      if (errorFlag != 0) {
         errorHash = 1;
      }

      return result + errorHash;
   }

   @NotNull
   public String toString() {
      Scst_BluetoothState state = this.bluetoothState;
      String text = this.description;
      boolean error = this.isErrorFlag;
      return "BluetoothStateExtensionImpl(bluetoothState=" + state + ", description=" + text + ", isError=" + error + ")";
   }
}
