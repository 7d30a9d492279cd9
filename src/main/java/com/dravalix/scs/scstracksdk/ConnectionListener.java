/*
 * Listener type that adds a single onRefresh callback to SdkListener.
 */
package com.dravalix.scs.scstracksdk;

public interface ConnectionListener extends SdkListener
{
    void onRefresh();
}
