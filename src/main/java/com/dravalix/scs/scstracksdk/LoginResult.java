/*
 * Lists login outcomes, each tied to a fixed code from 1 to 8 in declaration order; the code is
 * kept private and nothing here reads it.
 */
package com.dravalix.scs.scstracksdk;

public enum LoginResult {
    LOGIN_OK(1),
    LOGIN_TOO_MANY_ATTEMPTS(2),
    LOGIN_INCORRECT_PIN(3),
    LOGIN_PIN_EMPTY(4),
    LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE(5),
    LOGIN_FAILED(6),
    LOGIN_FAILED_INVALID_USERNAME_PASSWORD(7),
    LOGIN_FAILED_ACCOUNT_ALREADY_EXISTS(8);
    
    private final int code;

    private LoginResult(int code) {
        this.code = code;
    }
}
