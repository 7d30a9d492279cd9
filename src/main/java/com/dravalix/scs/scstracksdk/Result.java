package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Outcome holder: Success carries a possibly null value, Failure carries a throwable. Callers must
 * test the subtype, not the value, to tell them apart.
 */
public abstract class Result {
    private Result() {
    }

    /**
     * Both subclasses pass null here, and the marker is not stored.
     */
    public Result(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Failure extends Result {
        private final Throwable throwable;

        public Failure(Throwable throwable) {
            super(null);
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Failure)) {
                return false;
            }
            Failure that = (Failure) other;
            if (!Intrinsics.areEqual(this.throwable, that.throwable)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return this.throwable.hashCode();
        }

        public String toString() {
            return "Failure(throwable=" + this.throwable + ")";
        }
    }

    public static final class Success extends Result {
        private final Object value;

        /**
         * A null value is allowed and hashes to 0. It is still a Success, not a Failure.
         */
        public Success(Object value) {
            super(null);
            this.value = value;
        }

        public final Object getValue() {
            return this.value;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Success)) {
                return false;
            }
            Success that = (Success) other;
            if (!Intrinsics.areEqual(this.value, that.value)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            Object obj = this.value;
            if (obj == null) {
                return 0;
            }
            return obj.hashCode();
        }

        public String toString() {
            return "Success(value=" + this.value + ")";
        }
    }
}
