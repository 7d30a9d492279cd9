/*
 * An Error that carries an integer code next to its message, with the code given to the
 * constructor returned unchanged by getErrorCode. The constants name the codes 0 to 7 plus
 * UNKNOWN_ERROR at -1. Because it extends Error, it is unchecked and methods need not declare it.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * An error which may be thrown when interacting with an SCSRequest.
 */
@Keep
public final class SCSError extends Error {
    public static final int MISSING_SETTINGS_FILE_ERROR = 0;
    public static final int INVALID_SETTINGS_FILE_ERROR = 1;
    public static final int MISSING_CERTIFICATE_FILE_ERROR = 2;
    public static final int INVALID_CERTIFICATE_FILE_ERROR = 3;
    public static final int SECURITY_EXCEPTION_ERROR = 4;
    public static final int SECURITY_CERTIFICATE_ERROR = 5;
    public static final int MISSING_UPDATED_IDENTIFIERS_FILE_ERROR = 6;
    public static final int INVALID_UPDATED_IDENTIFIERS_FILE_ERROR = 7;
    public static final SCSError.SCSErrorCompanion Companion = new SCSError.SCSErrorCompanion();
    public static final int UNKNOWN_ERROR = -1;
    private final int errorCode;

    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * The code is stored as given and not checked against the constants, so any int, such as 42,
     * is kept.
     */
    public SCSError(int errorCode, String theMessage) {
        super(theMessage);
        this.errorCode = errorCode;
    }

    /**
     * Companion object of SCSError.
     */
    public static final class SCSErrorCompanion {
        /**
         * The private constructor leaves Companion as the only instance, and it holds no members.
         */
        private SCSErrorCompanion() {
        }
    }
}
