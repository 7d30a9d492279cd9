/*
 * Closed set of request states, each a data-free singleton. Done, ErrorState, Queued, Running,
 * Stopped and Waiting expose Instance and are built through the marker constructor. Idle, Paused,
 * Finished, Failed and Cancelled expose INSTANCE and call the private no-argument constructor
 * directly, which nested classes may do. ReadDataItemRequest starts in Done and accepts any
 * non-null state in setState.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RequestState {
   private RequestState() {
   }

   /**
    * The marker only gives this overload its own signature; every subclass that uses it passes
    * null.
    */
   public RequestState(DefaultConstructorMarker $constructor_marker) {
      this();
   }

   public static final class Done extends RequestState {
      public static final Done Instance = new Done();

      private Done() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class ErrorState extends RequestState {
      public static final ErrorState Instance = new ErrorState();

      private ErrorState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Queued extends RequestState {
      public static final Queued Instance = new Queued();

      private Queued() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Running extends RequestState {
      public static final Running Instance = new Running();

      private Running() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Stopped extends RequestState {
      public static final Stopped Instance = new Stopped();

      private Stopped() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class Waiting extends RequestState {
      public static final Waiting Instance = new Waiting();

      private Waiting() {
         super((DefaultConstructorMarker)null);
      }
   }


    public static final class Idle extends RequestState {
        /**
         * Named INSTANCE rather than the Instance used by the states above, so callers must use
         * the field name each class declares.
         */
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super();
        }
    }

    public static final class Paused extends RequestState {
        public static final Paused INSTANCE = new Paused();

        private Paused() {
            super();
        }
    }

    public static final class Finished extends RequestState {
        public static final Finished INSTANCE = new Finished();

        private Finished() {
            super();
        }
    }

    public static final class Failed extends RequestState {
        public static final Failed INSTANCE = new Failed();

        private Failed() {
            super();
        }
    }

    public static final class Cancelled extends RequestState {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
            super();
        }
    }

}
