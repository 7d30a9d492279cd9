/*
 * Single-method callback that reports a connection change as two flags, connected and success.
 */
package com.dravalix.scs.scstracksdk;

public interface ConnectionStateListener {
    void onStateChanged(boolean connected, boolean success);
}
