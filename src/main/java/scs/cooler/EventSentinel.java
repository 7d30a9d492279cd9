/*
 * Singleton marker objects that carry no data and are told apart only by reference. Seven general
 * states, from Idle to Failed, are nested subclasses with INSTANCE fields. The five update steps
 * are Step objects held in static fields, with names used by toString.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class EventSentinel {
   /**
    * Reached only through the public marker constructor below, which ignores its argument.
    */
   private EventSentinel() {
   }

   public static final class Idle extends EventSentinel {
      public static final EventSentinel.Idle INSTANCE = new EventSentinel.Idle();

      private Idle() {
         super((DefaultConstructorMarker)null);
      }
   }

   /**
    * Every nested subclass calls this with null; the argument is never read.
    */
   public EventSentinel(DefaultConstructorMarker marker) {
      this();
   }

   public static final class Started extends EventSentinel {
      public static final EventSentinel.Started INSTANCE = new EventSentinel.Started();

      private Started() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Running extends EventSentinel {
      public static final EventSentinel.Running INSTANCE = new EventSentinel.Running();

      private Running() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Paused extends EventSentinel {
      public static final EventSentinel.Paused INSTANCE = new EventSentinel.Paused();

      private Paused() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Stopped extends EventSentinel {
      public static final EventSentinel.Stopped INSTANCE = new EventSentinel.Stopped();

      private Stopped() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Completed extends EventSentinel {
      public static final EventSentinel.Completed INSTANCE = new EventSentinel.Completed();

      private Completed() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Failed extends EventSentinel {
      public static final EventSentinel.Failed INSTANCE = new EventSentinel.Failed();

      private Failed() {
         super((DefaultConstructorMarker)null);
      }
   }

   /**
    * A step of the identifiers update. Each step is its own instance, kept in a field of the same
    * name.
    */
   private static final class Step extends EventSentinel {
      private final String name;

      private Step(String name) {
         // Step has no equals override, so each field equals only itself, and the order of the
         // fields does not set the order in which update steps run.
         super((DefaultConstructorMarker)null);
         this.name = name;
      }

      @Override
      public String toString() {
         return this.name;
      }
   }

   public static final EventSentinel WriteOemSerial = new Step("WriteOemSerial");
   public static final EventSentinel WriteBottlerAsset = new Step("WriteBottlerAsset");
   public static final EventSentinel UpdateCoolerId = new Step("UpdateCoolerId");
   public static final EventSentinel VerifyUpdate = new Step("VerifyUpdate");
   public static final EventSentinel DatabaseSync = new Step("DatabaseSync");
}
