/*
 * Checked exception that carries an integer error code alongside its message, with an empty
 * companion object.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScstException2 extends Exception
{
    public static final ScstExceptionCompanion Companion = new ScstExceptionCompanion(null);

    private final int errorCode;

    public ScstException2(final int errorCode, final String theMessage)
    {
        super(theMessage);
        this.errorCode = errorCode;
    }

    public static final class ScstExceptionCompanion
    {
        private ScstExceptionCompanion()
        {
        }

        /**
         * The marker argument is ignored; it only gives this constructor a signature distinct from
         * the private one.
         */
        public ScstExceptionCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
