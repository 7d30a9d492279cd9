package com.dravalix.scs.scstracksdk;

import S3.l_2;
import c4.B_2;
import c4.s_2;

/**
 * Either a Left or a Right, each holding one value that may be null. Subclasses pass null for the
 * s_2 argument, which the constructor ignores.
 */
public abstract class Either {

    public Either(s_2 marker) {
        this();
    }

    private Either() {
    }

    /**
     * Applies fnL to a Left's value or fnR to a Right's value and returns that result. Only one of
     * the two functions runs, but both go through B_2.g before the type test.
     */
    public final Object fold(b4.l_2 fnL, b4.l_2 fnR) {
        B_2.g(fnL, "fnL");
        B_2.g(fnR, "fnR");

        if (this instanceof Left) {
            return fnL.invoke(((Left) this).getValue());
        }
        // Reached only by a subclass that is neither Left nor Right.
        if (!(this instanceof Right)) {
            throw new l_2();
        }
        return fnR.invoke(((Right) this).getValue());
    }

    public final boolean isLeft() {
        return this instanceof Left;
    }

    public final boolean isRight() {
        return this instanceof Right;
    }

    public static final class Left extends Either {

        private final Object value;

        public Left(Object value) {
            super(null);
            this.value = value;
        }

        public final Object getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Left)) return false;
            Left left = (Left) obj;
            // A Left never equals a Right, even with the same value. Left(null) equals Left(null)
            // and hashes to 0.
            if (!B_2.c(value, left.value)) return false;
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

    public static final class Right extends Either {

        private final Object value;

        public Right(Object value) {
            super(null);
            this.value = value;
        }

        public final Object getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Right)) return false;
            Right right = (Right) obj;
            if (!B_2.c(value, right.value)) return false;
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
