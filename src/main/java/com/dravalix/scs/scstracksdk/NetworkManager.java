/*
 * Closeable contract to start and stop connectivity monitoring, report connection state, and add
 * or remove listeners by key.
 */
package com.dravalix.scs.scstracksdk;

import java.io.Closeable;

public interface NetworkManager extends Closeable {
   boolean hasActiveConnection();

   boolean isNetworkAvailable();

   void start();

   void stop();

   void subscribe(String key, ConnectionStateListener listener);

   void unsubscribe(String key);
}
