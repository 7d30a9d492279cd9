/*
 * Enumerates outcomes of activation, login, password reset and connectivity steps. Each constant
 * carries a fixed integer code from 0 to 24 in declaration order. A static initializer indexes all
 * constants by that code in a HashMap.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public enum Scst_AuthenticationState {
    ACTIVATION_CANCELLED(0),
    ACTIVATION_FAILED(1),
    ACTIVATED(2),
    DEACTIVATED(3),
    ACTIVATION_ALLOCATION_EXCEEDED(4),
    ACTIVATION_REQUIRED(5),
    DEACTIVATION_FAILED(6),
    LOGIN_FAILED_ACCOUNT_ALREADY_EXISTS(7),
    LOGIN_TOO_MANY_ATTEMPTS(8),
    LOGIN_INCORRECT_PIN(9),
    LOGIN_PIN_EMPTY(10),
    LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE(11),
    LOGIN_FAILED(12),
    LOGIN_FAILED_INVALID_USERNAME_PASSWORD(13),
    INITIAL_AUTHENTICATION_COMPLETED(14),
    SERVER_COMMUNICATION_ERROR(15),
    PASSWORD_RESET_REQUEST_SUCCESSFUL(16),
    PASSWORD_RESET_REQUEST_FAILED(17),
    INVALID_EMAIL(18),
    EMAIL_NOT_FOUND(19),
    EMAIL_MISSING(20),
    CONNECTION_FAILED(21),
    NO_NETWORK_CONNECTION(22),
    INVALID_ACTIVATION_CODE(23),
    MULTI_BOTTLER_DISABLED(24);

    /**
     * The code is distinct for each constant, and the lookup map depends on that, because a
     * repeated code would overwrite the earlier constant's entry.
     */
    private final int value;
    public static final Scst_AuthenticationState.Companion Companion;
    private static final HashMap<Integer, Scst_AuthenticationState> lookup;

    private Scst_AuthenticationState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        // Enum constants are built before this static block runs, so EnumSet.allOf sees all 25 of
        // them when filling the map.
        Companion = new Scst_AuthenticationState.Companion((DefaultConstructorMarker) null);
        lookup = new HashMap<>();
        Iterator<Scst_AuthenticationState> iterator = EnumSet.allOf(Scst_AuthenticationState.class).iterator();

        while (iterator.hasNext()) {
            Scst_AuthenticationState s = iterator.next();
            HashMap<Integer, Scst_AuthenticationState> map = lookup;
            Integer key = s.value;
            map.put(key, s);
        }

    }

    /**
     * Holds static-style members. It can only be created through the marker constructor, which
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
