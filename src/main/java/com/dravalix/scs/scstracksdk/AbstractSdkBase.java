/*
 * Closeable SDK contract that lets callers add and remove SdkListener callbacks.
 */
package com.dravalix.scs.scstracksdk;

import java.io.Closeable;

public interface AbstractSdkBase extends Closeable {
   <T extends SdkListener> void registerCallback(T callback);

   <T extends SdkListener> void unregisterCallback(T callback);
}
