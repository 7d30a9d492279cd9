/*
 * Closed set of thirteen BLE session states. Each is a nested final class with a private
 * constructor and one shared INSTANCE, so code compares states by identity or instanceof. Nothing
 * in this type says which state may follow which; any ordering lives with the code that assigns
 * them.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BleSessionState {
    private BleSessionState() {
    }

    /**
     * Each nested state reaches the private constructor through this overload by passing null; the
     * marker value is never read.
     */
    public BleSessionState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * Declaration order implies nothing: each singleton is created on its own when its nested
     * class is first initialised.
     */
    public static final class Disconnected extends BleSessionState {
        public static final Disconnected INSTANCE = new Disconnected();

        private Disconnected() {
            super(null);
        }
    }

    public static final class Connecting extends BleSessionState {
        public static final Connecting INSTANCE = new Connecting();

        private Connecting() {
            super(null);
        }
    }

    public static final class Connected extends BleSessionState {
        public static final Connected INSTANCE = new Connected();

        private Connected() {
            super(null);
        }
    }

    public static final class Authorising extends BleSessionState {
        public static final Authorising INSTANCE = new Authorising();

        private Authorising() {
            super(null);
        }
    }

    /**
     * Writing and Cancelled share simple names with nested classes of BeaconStateHandlerState but
     * are unrelated types, so a reference must name the outer class to get the intended one.
     */
    public static final class Writing extends BleSessionState {
        public static final Writing INSTANCE = new Writing();

        private Writing() {
            super(null);
        }
    }

    public static final class Reading extends BleSessionState {
        public static final Reading INSTANCE = new Reading();

        private Reading() {
            super(null);
        }
    }

    public static final class Downloading extends BleSessionState {
        public static final Downloading INSTANCE = new Downloading();

        private Downloading() {
            super(null);
        }
    }

    public static final class Uploading extends BleSessionState {
        public static final Uploading INSTANCE = new Uploading();

        private Uploading() {
            super(null);
        }
    }

    public static final class Paused extends BleSessionState {
        public static final Paused INSTANCE = new Paused();

        private Paused() {
            super(null);
        }
    }

    public static final class Resuming extends BleSessionState {
        public static final Resuming INSTANCE = new Resuming();

        private Resuming() {
            super(null);
        }
    }

    public static final class Completed extends BleSessionState {
        public static final Completed INSTANCE = new Completed();

        private Completed() {
            super(null);
        }
    }

    public static final class Cancelled extends BleSessionState {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
            super(null);
        }
    }

    public static final class Errored extends BleSessionState {
        public static final Errored INSTANCE = new Errored();

        private Errored() {
            super(null);
        }
    }
}
