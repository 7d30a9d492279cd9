/*
 * Closed set of seven singleton states for a beacon configuration write. Each is a nested final
 * class with a private constructor and one shared INSTANCE, so holders such as
 * WriteBeaconConfigurationRequest keep one in a volatile field and compare states by identity or
 * instanceof.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BeaconStateHandlerState {
    private BeaconStateHandlerState() {
    }

    /**
     * Each nested state reaches the private constructor through this overload by passing null; the
     * marker value is never read.
     */
    public BeaconStateHandlerState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * No state has a second instance, so == is enough to test which state a holder is in.
     */
    public static final class Idle extends BeaconStateHandlerState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(null);
        }
    }

    public static final class Starting extends BeaconStateHandlerState {
        public static final Starting INSTANCE = new Starting();

        private Starting() {
            super(null);
        }
    }

    public static final class Writing extends BeaconStateHandlerState {
        public static final Writing INSTANCE = new Writing();

        private Writing() {
            super(null);
        }
    }

    public static final class Done extends BeaconStateHandlerState {
        public static final Done INSTANCE = new Done();

        private Done() {
            super(null);
        }
    }

    public static final class Failed extends BeaconStateHandlerState {
        public static final Failed INSTANCE = new Failed();

        private Failed() {
            super(null);
        }
    }

    /**
     * WriteBeaconConfigurationRequest starts every new request in this state rather than in Idle.
     */
    public static final class Pending extends BeaconStateHandlerState {
        public static final Pending INSTANCE = new Pending();

        private Pending() {
            super(null);
        }
    }

    public static final class Cancelled extends BeaconStateHandlerState {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
            super(null);
        }
    }
}
