/*
 * Three singleton states for a parameter or identifier write. WriteParameterRequest and
 * WriteCoolerIdRequest both start at Pending and replace it through setState; each state has one
 * INSTANCE, so states are compared by identity.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class WriteParameterState {
    private WriteParameterState() {
    }

    public WriteParameterState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class Pending extends WriteParameterState {
        public static final Pending INSTANCE = new Pending();

        private Pending() {
            super(null);
        }
    }

    public static final class Applied extends WriteParameterState {
        public static final Applied INSTANCE = new Applied();

        private Applied() {
            super(null);
        }
    }

    public static final class Rejected extends WriteParameterState {
        public static final Rejected INSTANCE = new Rejected();

        private Rejected() {
            super(null);
        }
    }
}
