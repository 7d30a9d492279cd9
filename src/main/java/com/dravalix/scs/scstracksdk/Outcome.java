/*
 * Models a closed set of load states as subclasses of one abstract base. Idle, Loading and Ready
 * are singletons reached through INSTANCE, while Empty is abstract and must be subclassed before
 * use.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Outcome {
    /**
     * Subclasses pass null here; the marker parameter only gives this constructor a signature
     * distinct from the private one.
     */
    public Outcome(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private Outcome() {
    }

    public static final class Idle extends Outcome {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(null);
        }
    }

    public static final class Loading extends Outcome {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super(null);
        }
    }

    public static abstract class Empty extends Outcome {
        public Empty() {
            super(null);
        }
    }

    public static final class Ready extends Outcome {
        public static final Ready INSTANCE = new Ready();

        private Ready() {
            super(null);
        }
    }
}
