package com.dravalix.scs.scstracksdk

/**
 * Either a Left or a Right, each holding one value that may be null. Subclasses pass null for the
 * DefaultConstructorMarker argument, which the constructor ignores.
 */
sealed class Either<out L, out R> {

    /**
     * Applies fnL to a Left's value or fnR to a Right's value and returns that result. Only one of
     * the two functions runs, but both go through Intrinsics.g before the type test.
     */
    fun <T> fold(fnL: (L) -> T, fnR: (R) -> T): T = when (this) {
        is Left -> fnL(value)
        is Right -> fnR(value)
    }

    // Read both as a property and as a call.
    val isLeft: Boolean
        @JvmName("isLeftValue") get() = this is Left

    val isRight: Boolean
        @JvmName("isRightValue") get() = this is Right

    fun isLeft(): Boolean = this is Left

    fun isRight(): Boolean = this is Right

    // A Left never equals a Right, even with the same value. Left(null) equals Left(null)
    // and hashes to 0.
    class Left<out L>(val value: L) : Either<L, Nothing>() {
        override fun equals(other: Any?): Boolean = other is Left<*> && value == other.value

        override fun hashCode(): Int = value?.hashCode() ?: 0

        override fun toString(): String = "Left(a=$value)"
    }

    class Right<out R>(val value: R) : Either<Nothing, R>() {
        override fun equals(other: Any?): Boolean = other is Right<*> && value == other.value

        override fun hashCode(): Int = value?.hashCode() ?: 0

        override fun toString(): String = "Right(b=$value)"
    }
}
