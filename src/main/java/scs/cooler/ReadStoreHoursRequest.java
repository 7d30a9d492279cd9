/*
 * Specialises ReadDataItemRequest for store-hours reads. It is built from a store-hours builder,
 * but only that builder's authorisation and keep-alive value reach the parent, so its item list
 * starts empty, its interface is Diagnostic and its prebuilt request is empty. Unlike its parent,
 * it allows data item reads.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSReadStoreHoursRequest;
import com.dravalix.scs.scscommunicationsdk.SCSReadStoreHoursRequestBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ReadStoreHoursRequest extends ReadDataItemRequest implements SCSReadStoreHoursRequest, InternalRequest {
   public static final ReadStoreHoursRequest.Companion Companion = new ReadStoreHoursRequest.Companion((DefaultConstructorMarker)null);

   public ReadStoreHoursRequest(SCSReadStoreHoursRequestBuilder builder) {
      // The builder is used here before the null check below, so a null builder throws from
      // getAuthorisation.
      super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), "ReadStoreHoursRequest");
      Intrinsics.checkNotNullParameter(builder, "builder");
   }

   @Override
   public boolean allowDataItemReads() {
      return true;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && Intrinsics.areEqual(ReadStoreHoursRequest.class, other.getClass())) {
         if (!super.equals(other)) {
            return false;
         } else {
            ReadDataItemRequest otherRequest = (ReadStoreHoursRequest)other;
            return Intrinsics.areEqual((Object)this.getDataItems(), (Object)otherRequest.getDataItems());
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Multiplies the parent hash, which already mixes in the item list, prebuilt request and
      // interface, by 89, then adds the item list's hash unless the list is null.
      int base = super.hashCode() * 89;
      List dataItems = this.getDataItems();
       int hash = base;
      if (dataItems != null) {
         hash = base + dataItems.hashCode();
      }

      return hash;
   }

   @Override
   public long timeOffsetBetweenSystemTimeAndProvidedTime() {
      return super.getTimeOffset();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
