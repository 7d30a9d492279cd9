/*
 * Closed set of command states, each a data-free nested singleton reached through its Instance
 * field, so code tells them apart by identity or instanceof. The no-argument constructor is
 * private. The nested subclasses reach it through the overload that takes a
 * DefaultConstructorMarker, passing null because the marker is never read.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CommandState {
   private CommandState() {
   }

   /**
    * Only forwards to the private constructor; the marker parameter gives this overload a distinct
    * signature and may be null.
    */
   public CommandState(DefaultConstructorMarker $constructor_marker) {
      this();
   }

   public static final class Acknowledged extends CommandState {
      /**
       * Created once when Acknowledged is first loaded; every state below follows the same
       * pattern.
       */
      public static final Acknowledged Instance = new Acknowledged();

      private Acknowledged() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Cancelled extends CommandState {
      public static final Cancelled Instance = new Cancelled();

      private Cancelled() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Completed extends CommandState {
      public static final Completed Instance = new Completed();

      private Completed() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Failed extends CommandState {
      public static final Failed Instance = new Failed();

      private Failed() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Idle extends CommandState {
      public static final Idle Instance = new Idle();

      private Idle() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Pending extends CommandState {
      public static final Pending Instance = new Pending();

      private Pending() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Sent extends CommandState {
      public static final Sent Instance = new Sent();

      private Sent() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class TimedOut extends CommandState {
      public static final TimedOut Instance = new TimedOut();

      private TimedOut() {
         super((DefaultConstructorMarker)null);
      }
   }
}
