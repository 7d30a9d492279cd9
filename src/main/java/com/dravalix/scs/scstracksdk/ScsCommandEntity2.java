/*
 * Immutable description of one device command. It records the product, revision and firmware range
 * it applies to, its BLE interface and group, its name, value, read and write command strings,
 * update time, model list and access string. Ordering and equality use different field sets.
 * compareTo sorts by BLE interface, command name, fwFrom, fwTo, group name, product id and product
 * revision, while equals and hashCode use every field. So compareTo can return 0 for two entities
 * that are not equal, for example ones differing only in objectId or update time, and a sorted set
 * or map keyed on this ordering keeps only one of them.
 */
package com.dravalix.scs.scstracksdk;

import java.time.LocalDateTime;

import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScsCommandEntity2 implements Comparable {
   private final String access;
   private final String bleInterface;
   private final String commandName;
   private final String commandValue;
   private final int fwFrom;
   private final int fwTo;
   private final String groupName;
   private final List models;
   private final String objectId;
   private final int productId;
   private final int productRevision;
   private final String readCommand;
   private final LocalDateTime updated;
   private final String writeCommand;

   /**
    * Every reference argument is checked for null, so all getters return non-null values and
    * equals and hashCode call methods on fields directly. The models list reference is kept as
    * given.
    */
   public ScsCommandEntity2(String objectId, int productId, int productRevision, int fwFrom, int fwTo, String bleInterface, String commandName, String groupName, String commandValue, String readCommand, String writeCommand, LocalDateTime updated, List models, String access) {
      Intrinsics.checkNotNullParameter(objectId, "objectId");
      Intrinsics.checkNotNullParameter(bleInterface, "bleInterface");
      Intrinsics.checkNotNullParameter(commandName, "commandName");
      Intrinsics.checkNotNullParameter(groupName, "groupName");
      Intrinsics.checkNotNullParameter(commandValue, "commandValue");
      Intrinsics.checkNotNullParameter(readCommand, "readCommand");
      Intrinsics.checkNotNullParameter(writeCommand, "writeCommand");
      Intrinsics.checkNotNullParameter(updated, "updated");
      Intrinsics.checkNotNullParameter(models, "models");
      Intrinsics.checkNotNullParameter(access, "access");
      this.objectId = objectId;
      this.productId = productId;
      this.productRevision = productRevision;
      this.fwFrom = fwFrom;
      this.fwTo = fwTo;
      this.bleInterface = bleInterface;
      this.commandName = commandName;
      this.groupName = groupName;
      this.commandValue = commandValue;
      this.readCommand = readCommand;
      this.writeCommand = writeCommand;
      this.updated = updated;
      this.models = models;
      this.access = access;
   }

   public final int getProductRevision() {
      return this.productRevision;
   }

   public final int getProductId() {
      return this.productId;
   }

   public final LocalDateTime getUpdated() {
      return this.updated;
   }

   public final List getModels() {
      return this.models;
   }

   public final String getObjectId() {
      return this.objectId;
   }

   public final String getWriteCommand() {
      return this.writeCommand;
   }

   public final String getGroupName() {
      return this.groupName;
   }

   public final String getReadCommand() {
      return this.readCommand;
   }

   public int compareFields(ScsCommandEntity2 other) {
      Intrinsics.checkNotNullParameter(other, "other");
      // compareValuesBy applies the selectors in order and returns the first nonzero comparison.
      // For example, two commands with the same interface and name but fwFrom 3 and 5 compare
      // negative whatever their fwTo or ids. Strings compare lexicographically, and ints compare
      // numerically after boxing.
      return ComparisonsKt.compareValuesBy(this, other, BleInterfaceSelector.INSTANCE, CommandNameSelector.INSTANCE, FwFromSelector.INSTANCE, FwToSelector.INSTANCE, GroupNameSelector.INSTANCE, ProductIdSelector.INSTANCE, ProductRevisionSelector.INSTANCE);
   }

   @Override
   public int compareTo(Object other) {
      // The cast throws ClassCastException for a non-entity argument, and a null argument fails
      // the null check in compareFields.
      return this.compareFields((ScsCommandEntity2)other);
   }

   public final String getAccess() {
      return this.access;
   }

   public final String getBleInterface() {
      return this.bleInterface;
   }

   public final String getCommandName() {
      return this.commandName;
   }

   public final String getCommandValue() {
      return this.commandValue;
   }

   public final int getFwFrom() {
      return this.fwFrom;
   }

   public final int getFwTo() {
      return this.fwTo;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ScsCommandEntity2)) {
         return false;
      } else {
         // Fields are compared in constructor order and the first mismatch returns false. The
         // models list uses List.equals, so element order matters.
         ScsCommandEntity2 that = (ScsCommandEntity2)other;
         if (!Intrinsics.areEqual(this.objectId, that.objectId)) {
            return false;
         } else if (this.productId != that.productId) {
            return false;
         } else if (this.productRevision != that.productRevision) {
            return false;
         } else if (this.fwFrom != that.fwFrom) {
            return false;
         } else if (this.fwTo != that.fwTo) {
            return false;
         } else if (!Intrinsics.areEqual(this.bleInterface, that.bleInterface)) {
            return false;
         } else if (!Intrinsics.areEqual(this.commandName, that.commandName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.groupName, that.groupName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.commandValue, that.commandValue)) {
            return false;
         } else if (!Intrinsics.areEqual(this.readCommand, that.readCommand)) {
            return false;
         } else if (!Intrinsics.areEqual(this.writeCommand, that.writeCommand)) {
            return false;
         } else if (!Intrinsics.areEqual(this.updated, that.updated)) {
            return false;
         } else if (!Intrinsics.areEqual(this.models, that.models)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.access, that.access);
         }
      }
   }

   @Override
   public int hashCode() {
      // Folds all fourteen fields with the 31 multiplier in the same order equals checks them, so
      // equal entities hash identically. Overflow wraps silently.
      return ((((((((((((this.objectId.hashCode() * 31 + this.productId) * 31 + this.productRevision) * 31 + this.fwFrom) * 31 + this.fwTo) * 31 + this.bleInterface.hashCode()) * 31 + this.commandName.hashCode()) * 31 + this.groupName.hashCode()) * 31 + this.commandValue.hashCode()) * 31 + this.readCommand.hashCode()) * 31 + this.writeCommand.hashCode()) * 31 + this.updated.hashCode()) * 31 + this.models.hashCode()) * 31 + this.access.hashCode();
   }

   @Override
   public String toString() {
      String objectId = this.objectId;
      int productId = this.productId;
      int productRevision = this.productRevision;
      int fwFrom = this.fwFrom;
      int fwTo = this.fwTo;
      String bleInterface = this.bleInterface;
      String commandName = this.commandName;
      String groupName = this.groupName;
      String commandValue = this.commandValue;
      String readCommand = this.readCommand;
      String writeCommand = this.writeCommand;
      LocalDateTime updated = this.updated;
      List models = this.models;
      String access = this.access;
      // Lists all fourteen fields in constructor order, with the models list and the timestamp
      // rendered through their own toString.
      return "ScsCommandEntity(objectId=" + objectId + ", productId=" + productId + ", productRevision=" + productRevision + ", fwFrom=" + fwFrom + ", fwTo=" + fwTo + ", bleInterface=" + bleInterface + ", commandName=" + commandName + ", groupName=" + groupName + ", commandValue=" + commandValue + ", readCommand=" + readCommand + ", writeCommand=" + writeCommand + ", updated=" + updated + ", models=" + models + ", access=" + access + ")";
   }
}
