/*
 * A state value for the view layer. Each concrete state is a nested subclass with no fields, and
 * its private constructor is called only once, from its own static field. Each state therefore has
 * exactly one instance and can be told apart either by instanceof on its class or by reference
 * comparison with that field. The lettered states publish their instance as a field inside their
 * own class. The named states publish it as a field of SyncState that has the class's name. No
 * state carries data, so a state is only its identity.
 */
package app.track.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SyncState {
    /**
     * Every nested subclass comes through here with a null marker; the marker is never read and
     * the call only reaches the private no-argument constructor.
     */
    public SyncState(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Private, so a subclass can only reach it through the marker constructor above.
     */
    private SyncState() {
    }

    public static final class SyncStateA extends SyncState {
        /**
         * Created when SyncStateA is first initialised; its private constructor keeps this the
         * only SyncStateA, and each lettered state below repeats the pattern.
         */
        public static final SyncStateA instance = new SyncStateA();

        private SyncStateA() {
            super(null);
        }
    }

    public static final class SyncStateC extends SyncState {
        public static final SyncStateC instance = new SyncStateC();

        private SyncStateC() {
            super(null);
        }
    }

    public static final class SyncStateD extends SyncState {
        public static final SyncStateD instance = new SyncStateD();

        private SyncStateD() {
            super(null);
        }
    }

    public static final class SyncStateF extends SyncState {
        public static final SyncStateF instance = new SyncStateF();

        private SyncStateF() {
            super(null);
        }
    }

    public static final class SyncStateG extends SyncState {
        public static final SyncStateG instance = new SyncStateG();

        private SyncStateG() {
            super(null);
        }
    }

    public static final class SyncStateH extends SyncState {
        public static final SyncStateH instance = new SyncStateH();

        private SyncStateH() {
            super(null);
        }
    }

    public static final class SyncStateI extends SyncState {
        public static final SyncStateI instance = new SyncStateI();

        private SyncStateI() {
            super(null);
        }
    }

    public static final class SyncStateJ extends SyncState {
        public static final SyncStateJ instance = new SyncStateJ();

        private SyncStateJ() {
            super(null);
        }
    }

    public static final class SyncStateK extends SyncState {
        public static final SyncStateK instance = new SyncStateK();

        private SyncStateK() {
            super(null);
        }
    }

    public static final class SyncStateE extends SyncState {
        public static final SyncStateE instance = new SyncStateE();

        private SyncStateE() {
            super(null);
        }
    }

    public static final class SyncStateB extends SyncState {
        public static final SyncStateB instance = new SyncStateB();

        private SyncStateB() {
            super(null);
        }
    }

    // The main activity's permission flow reads its states by these names: each is a nested class
    // (for `is` checks) with the one instance under the same name.

    public static final class Initial extends SyncState {
        /**
         * Private, so the field just below holds the only Initial; the same holds for each named
         * state in this group.
         */
        private Initial() {
            super(null);
        }
    }

    /**
     * Java lets a field and a nested class share a name. In an expression, SyncState.Initial means
     * this field, while in a type position such as instanceof or a declaration it means the class.
     * These fields are set during SyncState's own static initialisation, in source order.
     */
    public static final Initial Initial = new Initial();

    public static final class PermissionsMissing extends SyncState {
        private PermissionsMissing() {
            super(null);
        }
    }

    public static final PermissionsMissing PermissionsMissing = new PermissionsMissing();

    public static final class OverlayPermission extends SyncState {
        private OverlayPermission() {
            super(null);
        }
    }

    public static final OverlayPermission OverlayPermission = new OverlayPermission();

    public static final class NearbyPermission extends SyncState {
        private NearbyPermission() {
            super(null);
        }
    }

    public static final NearbyPermission NearbyPermission = new NearbyPermission();

    public static final class ForegroundLocation extends SyncState {
        private ForegroundLocation() {
            super(null);
        }
    }

    public static final ForegroundLocation ForegroundLocation = new ForegroundLocation();

    public static final class BackgroundLocation extends SyncState {
        private BackgroundLocation() {
            super(null);
        }
    }

    public static final BackgroundLocation BackgroundLocation = new BackgroundLocation();

    public static final class BackgroundLocationRequested extends SyncState {
        private BackgroundLocationRequested() {
            super(null);
        }
    }

    public static final BackgroundLocationRequested BackgroundLocationRequested = new BackgroundLocationRequested();

    public static final class LocationServicesCheck extends SyncState {
        private LocationServicesCheck() {
            super(null);
        }
    }

    public static final LocationServicesCheck LocationServicesCheck = new LocationServicesCheck();

    public static final class LocationServicesDisabled extends SyncState {
        private LocationServicesDisabled() {
            super(null);
        }
    }

    public static final LocationServicesDisabled LocationServicesDisabled = new LocationServicesDisabled();

    public static final class BatteryOptimisation extends SyncState {
        private BatteryOptimisation() {
            super(null);
        }
    }

    public static final BatteryOptimisation BatteryOptimisation = new BatteryOptimisation();

    public static final class Ready extends SyncState {
        private Ready() {
            super(null);
        }
    }

    public static final Ready Ready = new Ready();
}
