/*
 * Enumerates three track interface kinds and converts between them, the communication layer's
 * BleInterface and free-form names. Both conversions lose information: Gateway maps to
 * BleInterface.Diagnostic, and any unrecognised name becomes Diagnostic. As a result, turning a
 * non-null name into a BleInterface never fails.
 */
package com.dravalix.scs.scstracksdk;

import com.dravalix.scs.scscommunicationsdk.BleInterface;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum TrackInterfaceType {
   Diagnostic,
   AssetTrack,
   Gateway;
   public static final TrackInterfaceType.Companion Companion = new TrackInterfaceType.Companion((DefaultConstructorMarker)null);

   private TrackInterfaceType() {
   }

   /**
    * The constant named by value, ignoring case; unknown names give Diagnostic.
    */
   public static TrackInterfaceType fromValue(String value) {
      return Companion.fromName(value);
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Constructor that ignores its marker argument; the Companion field initializer calls it
       * with null.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final BleInterface toBleInterface(TrackInterfaceType type) {
         // A null receiver throws before the switch is reached.
         Intrinsics.checkNotNullParameter(type, "<this>");
         switch(type) {
         case Diagnostic:
            return BleInterface.Diagnostic;
         case AssetTrack:
            return BleInterface.AssetTrack;
         case Gateway:
            // Gateway shares Diagnostic's BLE interface, so the two cannot be told apart after
            // this conversion.
            return BleInterface.Diagnostic;
         default:
            // The three constants all have cases, so this is not reached; a constant added without
            // a case would throw here.
            throw new NoWhenBranchMatchedException();
         }
      }

      // Case-insensitive lookup by constant name; unknown names fall back to Diagnostic.
      public final TrackInterfaceType fromName(String name) {
         // A null name throws immediately, so the Diagnostic fallback covers unknown names but not
         // null.
         Intrinsics.checkNotNullParameter(name, "<this>");
         TrackInterfaceType[] values = TrackInterfaceType.values();
         int length = values.length;
         int index = 0;

         TrackInterfaceType match;
         while(true) {
            if (index >= length) {
               match = null;
               break;
            }

            match = values[index];
            // The third argument true makes the comparison ignore case, so "gateway" and "GATEWAY"
            // both match Gateway.
            if (StringsKt.equals(match.name(), name, true)) {
               break;
            }

            ++index;
         }

         TrackInterfaceType result = match;
         // A null match means the loop ran past the last constant; for example, "Beacon" ends here
         // and yields Diagnostic.
         if (match == null) {
            result = TrackInterfaceType.Diagnostic;
         }

         return result;
      }
   }
}
