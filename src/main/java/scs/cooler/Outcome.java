/*
 * Two-case result type; Failure and Success each have one shared instance because their
 * constructors are private, so callers can compare with == or instanceof.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Outcome {
    public static final class Failure extends Outcome {
        public static final Outcome.Failure instance = new Outcome.Failure();

        private Failure() {
            super(null);
        }
    }

    public static final class Success extends Outcome {
        public static final Outcome.Success instance = new Outcome.Success();

        private Success() {
            super(null);
        }
    }

    private Outcome() {
    }

    public Outcome(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
