/*
 * Empty marker type for the callbacks that registerCallback and unregisterCallback accept.
 */
package com.dravalix.scs.scstracksdk;

public interface SdkListener {
}
