/*
 * Checked exception carrying an integer error code alongside a message, which must be non-null.
 * getErrorCode returns the code unchanged, and the nested Companion holds no members.
 */
package app.comms;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScsException extends Exception {

    public static final Companion Companion = new Companion(null);
    private final int errorCode;

    public ScsException(int errorCode, String theMessage) {
        super(theMessage);
        Intrinsics.checkNotNullParameter(theMessage, "theMessage");
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
