package com.dravalix.scs.scstracksdk;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Either a Left or a Right, each holding one value that may be null. Subclasses pass null for the
 * DefaultConstructorMarker argument, which the constructor ignores.
 */
public abstract class Either<L, R> {

    public Either(DefaultConstructorMarker marker) {
        this();
    }

    private Either() {
    }

    /**
     * Applies fnL to a Left's value or fnR to a Right's value and returns that result. Only one of
     * the two functions runs, but both go through Intrinsics.g before the type test.
     */
    public final Object fold(kotlin.jvm.functions.Function1 fnL, kotlin.jvm.functions.Function1 fnR) {
        Intrinsics.checkNotNullParameter(fnL, "fnL");
        Intrinsics.checkNotNullParameter(fnR, "fnR");

        if (this instanceof Left) {
            return fnL.invoke(((Left) this).getValue());
        }
        // Reached only by a subclass that is neither Left nor Right.
        if (!(this instanceof Right)) {
            throw new NoWhenBranchMatchedException();
        }
        return fnR.invoke(((Right) this).getValue());
    }

    public final boolean isLeft() {
        return this instanceof Left;
    }

    public final boolean isRight() {
        return this instanceof Right;
    }

    // The Right value, or null for a Left.
    public final R getOrNull() {
        return this instanceof Right ? ((Right<L, R>) this).getValue() : null;
    }

    public static final class Left<L, R> extends Either<L, R> {

        private final L value;

        public Left(L value) {
            super(null);
            this.value = value;
        }

        public final L getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Left)) return false;
            Left left = (Left) obj;
            // A Left never equals a Right, even with the same value. Left(null) equals Left(null)
            // and hashes to 0.
            if (!Intrinsics.areEqual(value, left.value)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            Object obj = value;
            return obj == null ? 0 : obj.hashCode();
        }

        @Override
        public String toString() {
            return "Left(a=" + value + ")";
        }

    }

    public static final class Right<L, R> extends Either<L, R> {

        private final R value;

        public Right(R value) {
            super(null);
            this.value = value;
        }

        public final R getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Right)) return false;
            Right right = (Right) obj;
            if (!Intrinsics.areEqual(value, right.value)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            Object obj = value;
            return obj == null ? 0 : obj.hashCode();
        }

        @Override
        public String toString() {
            return "Right(b=" + value + ")";
        }

    }

}
