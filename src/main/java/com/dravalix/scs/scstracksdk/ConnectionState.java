/*
 * Names the three states a connection can be in: connecting, connected, disconnected.
 */
package com.dravalix.scs.scstracksdk;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
