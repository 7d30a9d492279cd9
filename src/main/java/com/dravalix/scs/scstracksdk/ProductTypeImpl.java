/*
 * Immutable value object describing a product type: four required strings (id, name, description,
 * image name) and eight doubles for setpoints, differentials and range bounds. Getters return the
 * stored values unchanged; equals, hashCode and toString cover all twelve fields in constructor
 * order.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class ProductTypeImpl implements Scst_ProductType {
   /**
    * All numeric fields are primitives, so none can be null; they are kept exactly as passed.
    */
   private final double differential;
   private final double differentialOffset;
   private final double differentialToggle;
   private final String imageName;
   private final double maxUserSetPoint;
   private final double minUserSetPoint;
   private final String productTypeDescription;
   private final String productTypeId;
   private final String productTypeName;
   private final double rangeMaximum;
   private final double rangeMinimum;
   private final double setPoint;

   /**
    * The four strings are null-checked before any field is set; the doubles are not checked
    * against each other, so nothing here ensures setPoint lies between minUserSetPoint and
    * maxUserSetPoint or that rangeMinimum is below rangeMaximum.
    */
   public ProductTypeImpl(String productTypeId, String productTypeName, String productTypeDescription, String imageName, double setPoint, double differential, double minUserSetPoint, double maxUserSetPoint, double differentialToggle, double differentialOffset, double rangeMinimum, double rangeMaximum) {
      Intrinsics.checkNotNullParameter(productTypeId, "productTypeId");
      Intrinsics.checkNotNullParameter(productTypeName, "productTypeName");
      Intrinsics.checkNotNullParameter(productTypeDescription, "productTypeDescription");
      Intrinsics.checkNotNullParameter(imageName, "imageName");
      this.productTypeId = productTypeId;
      this.productTypeName = productTypeName;
      this.productTypeDescription = productTypeDescription;
      this.imageName = imageName;
      this.setPoint = setPoint;
      this.differential = differential;
      this.minUserSetPoint = minUserSetPoint;
      this.maxUserSetPoint = maxUserSetPoint;
      this.differentialToggle = differentialToggle;
      this.differentialOffset = differentialOffset;
      this.rangeMinimum = rangeMinimum;
      this.rangeMaximum = rangeMaximum;
   }

   @Override
   public double getDifferential() {
      return this.differential;
   }

   @Override
   public double getDifferentialOffset() {
      return this.differentialOffset;
   }

   @Override
   public double getDifferentialToggle() {
      return this.differentialToggle;
   }

   @Override
   public String getImageName() {
      return this.imageName;
   }

   @Override
   public double getMaxUserSetPoint() {
      return this.maxUserSetPoint;
   }

   @Override
   public double getMinUserSetPoint() {
      return this.minUserSetPoint;
   }

   @Override
   public String getProductTypeDescription() {
      return this.productTypeDescription;
   }

   @Override
   public String getProductTypeId() {
      // Never null, because the constructor rejects a null id; the same holds for the other three
      // string getters.
      return this.productTypeId;
   }

   @Override
   public String getProductTypeName() {
      return this.productTypeName;
   }

   @Override
   public double getRangeMaximum() {
      return this.rangeMaximum;
   }

   @Override
   public double getRangeMinimum() {
      return this.rangeMinimum;
   }

   /**
    * Returned as stored; no value is mapped to null here.
    */
   @Override
   public double getSetPoint() {
      return this.setPoint;
   }

   /**
    * Strings are compared first and doubles after, stopping at the first mismatch; instanceof also
    * makes equals(null) false.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProductTypeImpl)) {
         return false;
      } else {
         ProductTypeImpl that = (ProductTypeImpl)other;
         // Intrinsics.areEqual is null-safe, though these fields cannot be null after the
         // constructor checks.
         if (!Intrinsics.areEqual(this.productTypeId, that.productTypeId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.productTypeName, that.productTypeName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.productTypeDescription, that.productTypeDescription)) {
            return false;
         } else if (!Intrinsics.areEqual(this.imageName, that.imageName)) {
            return false;
         } else if (Double.compare(this.setPoint, that.setPoint) != 0) {
            return false;
         } else if (Double.compare(this.differential, that.differential) != 0) {
            return false;
         } else if (Double.compare(this.minUserSetPoint, that.minUserSetPoint) != 0) {
            return false;
         } else if (Double.compare(this.maxUserSetPoint, that.maxUserSetPoint) != 0) {
            return false;
         } else if (Double.compare(this.differentialToggle, that.differentialToggle) != 0) {
            return false;
         } else if (Double.compare(this.differentialOffset, that.differentialOffset) != 0) {
            return false;
         } else if (Double.compare(this.rangeMinimum, that.rangeMinimum) != 0) {
            return false;
         } else {
            // Reached only when the other eleven fields all match.
            return Double.compare(this.rangeMaximum, that.rangeMaximum) == 0;
         }
      }
   }

   @Override
   public int hashCode() {
      // Folds the twelve fields in equals order with the multiply-by-31 step; the string hashCode
      // calls have no null guard because the constructor rejects null strings, and overflow wraps
      // as normal int arithmetic.
      return ((((((((((this.productTypeId.hashCode() * 31 + this.productTypeName.hashCode()) * 31 + this.productTypeDescription.hashCode()) * 31 + this.imageName.hashCode()) * 31 + Double.hashCode(this.setPoint)) * 31 + Double.hashCode(this.differential)) * 31 + Double.hashCode(this.minUserSetPoint)) * 31 + Double.hashCode(this.maxUserSetPoint)) * 31 + Double.hashCode(this.differentialToggle)) * 31 + Double.hashCode(this.differentialOffset)) * 31 + Double.hashCode(this.rangeMinimum)) * 31 + Double.hashCode(this.rangeMaximum);
   }

   @Override
   public String toString() {
      // Copies each field to a local before the single concatenation; doubles print in Java's
      // default form, for example 4.0 rather than 4.
      String productTypeId = this.productTypeId;
      String productTypeName = this.productTypeName;
      String productTypeDescription = this.productTypeDescription;
      String imageName = this.imageName;
      double setPoint = this.setPoint;
      double differential = this.differential;
      double minUserSetPoint = this.minUserSetPoint;
      double maxUserSetPoint = this.maxUserSetPoint;
      double differentialToggle = this.differentialToggle;
      double differentialOffset = this.differentialOffset;
      double rangeMinimum = this.rangeMinimum;
      double rangeMaximum = this.rangeMaximum;
      // Labels match the field names, so the output reads ProductTypeImpl(productTypeId=..., ...)
      // in constructor order.
      return "ProductTypeImpl(productTypeId=" + productTypeId + ", productTypeName=" + productTypeName + ", productTypeDescription=" + productTypeDescription + ", imageName=" + imageName + ", setPoint=" + setPoint + ", differential=" + differential + ", minUserSetPoint=" + minUserSetPoint + ", maxUserSetPoint=" + maxUserSetPoint + ", differentialToggle=" + differentialToggle + ", differentialOffset=" + differentialOffset + ", rangeMinimum=" + rangeMinimum + ", rangeMaximum=" + rangeMaximum + ")";
   }
}
