/*
 * Closed set of four read-progress markers: Start, Middle, End and ResetState. Each is a data-free
 * singleton exposed as Instance and built through the marker constructor, because the no-argument
 * constructor is private. Code tells them apart by identity or instanceof.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ReadState {
   private ReadState() {
   }

   /**
    * The marker is never read; every subclass here passes null.
    */
   public ReadState(DefaultConstructorMarker $constructor_marker) {
      this();
   }

   public static final class End extends ReadState {
      public static final End Instance = new End();

      private End() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Middle extends ReadState {
      public static final Middle Instance = new Middle();

      private Middle() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class ResetState extends ReadState {
      public static final ResetState Instance = new ResetState();

      private ResetState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Start extends ReadState {
      public static final Start Instance = new Start();

      private Start() {
         super((DefaultConstructorMarker)null);
      }
   }
}
