/*
 * Holds one related_info row as eight values: six text fields, an int productId and a long
 * updatedUtc. Values are set only in the constructor and read through getters, and nothing in the
 * class changes them afterwards.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class RelatedInfo {
   private String objectId;
   private String modelName;
   private int productId;
   private long updatedUtc;
   private String type;
   private String name;
   private String itemName;
   private String itemValue;

   /**
    * Each of the six String arguments goes through Kotlin's checkNotNullParameter, which throws
    * and names the parameter when given null. productId and updatedUtc are primitives and need no
    * check, so any int or long is accepted, including 0 or negative values.
    */
   public RelatedInfo(String objectId, String modelName, int productId, long updatedUtc, String type, String name, String itemName, String itemValue) {
      Intrinsics.checkNotNullParameter(objectId, "objectId");
      Intrinsics.checkNotNullParameter(modelName, "modelName");
      Intrinsics.checkNotNullParameter(type, "type");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(itemName, "itemName");
      Intrinsics.checkNotNullParameter(itemValue, "itemValue");
      this.objectId = objectId;
      this.modelName = modelName;
      this.productId = productId;
      this.updatedUtc = updatedUtc;
      this.type = type;
      this.name = name;
      this.itemName = itemName;
      this.itemValue = itemValue;
   }

   public final String getItemName() {
      return this.itemName;
   }

   public final String getItemValue() {
      return this.itemValue;
   }

   public final String getModelName() {
      return this.modelName;
   }

   public final String getName() {
      return this.name;
   }

   public final String getObjectId() {
      return this.objectId;
   }

   public final int getProductId() {
      return this.productId;
   }

   public final String getType() {
      return this.type;
   }

   public final long getUpdatedUtc() {
      return this.updatedUtc;
   }
}
