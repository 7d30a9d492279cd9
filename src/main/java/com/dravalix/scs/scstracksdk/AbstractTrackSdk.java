/*
 * Shared base for tracking SDKs. It holds a remote and a local data store given at construction,
 * fixed defaults for query size and timestamp parsing, an optional app type, and a network manager
 * that must be set before it is read. Callbacks added through the base contract go into a
 * concurrent set, which subclasses reach through getListeners. close does nothing at this level.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Set;

import kotlin.text.StringsKt;

public abstract class AbstractTrackSdk implements AbstractSdkBase {
   private final int defaultQueryLimit;
   private final DateTimeFormatter defaultParseDateTimeFormatter;
   private final CloudApi remoteDataStore;
   private final RepositoryMarker localDataStore;
   private final Set<SdkListener> listeners;
   private Scst_TrackAppTypes appType;
   /**
    * Filled in after construction by setNetworkManager; reading it through getNetworkManager
    * before that throws.
    */
   public NetworkManager networkManager;

   public AbstractTrackSdk(CloudApi remoteDataStore, RepositoryMarker localDataStore) {
      this.remoteDataStore = remoteDataStore;
      this.localDataStore = localDataStore;
      this.defaultQueryLimit = 1000;
      // The pattern has three fraction digits and a quoted Z, so the Z is matched as plain text
      // and no zone offset is parsed from it.
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      Intrinsics.checkNotNullExpressionValue(formatter, "ofPattern(\"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'\")");
      this.defaultParseDateTimeFormatter = formatter;
      // A set backed by a ConcurrentHashMap, so listeners can be added or removed while another
      // thread iterates; a listener added twice is held once.
      this.listeners = java.util.Collections.newSetFromMap(new ConcurrentHashMap<>());
   }

   @Override
   public void close() {
   }

   public final CloudApi getRemoteDataStore() {
      return this.remoteDataStore;
   }

   public final RepositoryMarker getLocalDataStore() {
      return this.localDataStore;
   }

   public final int getDefaultQueryLimit() {
      return this.defaultQueryLimit;
   }

   public final DateTimeFormatter getDefaultParseDateTimeFormatter() {
      return this.defaultParseDateTimeFormatter;
   }

   public final Set<SdkListener> getListeners() {
      return this.listeners;
   }

   @Override
   public <T extends SdkListener> void registerCallback(T callback) {
      // A null callback throws NullPointerException before the set is touched.
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.listeners.add(callback);
   }

   protected final Scst_TrackAppTypes getAppType() {
      return this.appType;
   }

   protected final void setAppType(Scst_TrackAppTypes appType) {
      this.appType = appType;
   }

   public final NetworkManager getNetworkManager() {
      NetworkManager networkManager = this.networkManager;
      if (networkManager != null) {
         return networkManager;
      } else {
         // This call throws UninitializedPropertyAccessException, so null is never handed back to
         // callers.
         Intrinsics.throwUninitializedPropertyAccessException("networkManager");
         return null;
      }
   }

   public final void setNetworkManager(NetworkManager networkManager) {
      Intrinsics.checkNotNullParameter(networkManager, "<set-?>");
      this.networkManager = networkManager;
   }

   public final String getCoolerIdForDB(String id) {
      // Null maps to the empty string. A non-null id is returned unchanged unless it is blank.
      if (id != null && !StringsKt.isBlank(id)) {
         return id;
      }
      return "";
   }

   @Override
   public <T extends SdkListener> void unregisterCallback(T callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      // Removing a callback that was never registered leaves the set unchanged.
      this.listeners.remove(callback);
   }
}
