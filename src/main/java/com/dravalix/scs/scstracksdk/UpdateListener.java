/*
 * Single-method callback receiving one boolean value on update.
 */
package com.dravalix.scs.scstracksdk;

public interface UpdateListener {
    void onUpdate(boolean value);
}
