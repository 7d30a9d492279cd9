/*
 * Checked exception that carries an integer error code alongside the message passed to Exception.
 * The Companion is an empty holder created once as a static field, and its public constructor
 * taking a DefaultConstructorMarker only delegates to the private one.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ScstException extends Exception {
   @NotNull
   public static final ScstException.Companion Companion = new ScstException.Companion((DefaultConstructorMarker)null);
   private final int errorCode;

   public final int getErrorCode() {
      return this.errorCode;
   }

   public ScstException(int errorCode, @NotNull String theMessage) {
      super(theMessage);
      this.errorCode = errorCode;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
