/*
 * Represents the outcome of an app-access request as one of two variants: Success, which carries a
 * response map, or Failure, which carries a message string. Each variant builds equality, hashing
 * and its string form from its single field, so two results with equal contents compare equal, and
 * a null field hashes to 0.
 */
package com.dravalix.scs.scstracksdk;

import java.util.Map;

public abstract class AppAccessResult {
   private AppAccessResult() {
   }

   /**
    * Ignores its argument and calls the private constructor, so only the nested variants extend
    * the class; they call it with null.
    */
   public AppAccessResult(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
   }

   public static final class Success extends AppAccessResult {
      private final Map response;

      public Success(Map response) {
         super((kotlin.jvm.internal.DefaultConstructorMarker)null);
         this.response = response;
      }

      public final Map getResponse() {
         return this.response;
      }

      public String toString() {
         return "Success(appAccessSuccessResponse=" + this.response + ")";
      }

      public int hashCode() {
         Map value = this.response;
         return value != null ? value.hashCode() : 0;
      }

      /**
       * Equal when other is this same instance, or another Success whose response map is equal,
       * with two null maps counting as equal.
       */
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof AppAccessResult.Success) {
               AppAccessResult.Success that = (AppAccessResult.Success)other;
               if (kotlin.jvm.internal.Intrinsics.areEqual(this.response, that.response)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }

   public static final class Failure extends AppAccessResult {
      private final String message;

      public Failure(String message) {
         super((kotlin.jvm.internal.DefaultConstructorMarker)null);
         this.message = message;
      }

      public final String getMessage() {
         return this.message;
      }

      public String toString() {
         return "Failure(appAccessFailedMessage=" + this.message + ")";
      }

      public int hashCode() {
         String value = this.message;
         return value != null ? value.hashCode() : 0;
      }

      /**
       * Follows the same rule as Success.equals, applied to the message, so a Success never equals
       * a Failure.
       */
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof AppAccessResult.Failure) {
               AppAccessResult.Failure that = (AppAccessResult.Failure)other;
               if (kotlin.jvm.internal.Intrinsics.areEqual(this.message, that.message)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }
}
