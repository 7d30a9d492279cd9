/*
 * Defines an interface that exposes a CommunicationImpl and a CoolerListener for each
 * DecoderModule request, together with SdkModule. SdkModule holds the SDK configuration and offers
 * factory methods. Each Provider class in this package wraps one of these methods around the same
 * module instance. Most create methods build a new object on every call, while getTransportType
 * returns the shared AssetCopier.INSTANCE.
 */
package com.dravalix.scs.scscommunicationsdk;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.comms.AssetVerifier;

import scs.cooler.AppExecutors;
import scs.cooler.AssetCopier;
import scs.cooler.AutoTimeChecker;
import scs.cooler.CommunicationImpl;
import scs.cooler.CoolerFactory;
import scs.cooler.CoolerListener;
import scs.cooler.DecoderModule;
import scs.cooler.ScannedDeviceFactory;

public interface SdkComponent {

    /**
     * Returns the communication implementation
     */
    CommunicationImpl getRepository();

    /**
     * Returns the listener for the given request
     */
    CoolerListener handleRequest(DecoderModule request);

    final class SdkModule {
        /**
         * All ten fields are final and only the main constructor sets them, so a module's
         * configuration is fixed once it is created.
         */
        private final Context context;
        private final String sdkKey;
        private final long timeout;
        private final boolean secure;
        private final boolean retryEnabled;
        private final boolean loggingEnabled;
        private final boolean cacheEnabled;
        private final int retryCount;
        private final boolean debugEnabled;
        private final boolean offlineMode;

        public SdkModule(
                Context context,
                String sdkKey,
                long timeout,
                boolean secure,
                boolean retryEnabled,
                boolean loggingEnabled,
                boolean cacheEnabled,
                int retryCount,
                boolean debugEnabled,
                boolean offlineMode
        ) {
            this.context = context;
            this.sdkKey = sdkKey;
            this.timeout = timeout;
            this.secure = secure;
            this.retryEnabled = retryEnabled;
            this.loggingEnabled = loggingEnabled;
            this.cacheEnabled = cacheEnabled;
            this.retryCount = retryCount;
            this.debugEnabled = debugEnabled;
            this.offlineMode = offlineMode;
        }

        /**
         * Follows the shape of Kotlin's synthetic default-argument constructor, where defaultValue
         * is a bitmask of omitted parameters.
         */
        public SdkModule(
                Context context,
                String sdkKey,
                long timeout,
                boolean secure,
                boolean retryEnabled,
                boolean loggingEnabled,
                boolean cacheEnabled,
                int retryCount,
                boolean debugEnabled,
                boolean offlineMode, int defaultValue,
                DefaultConstructorMarker defaultConstructorMarker

        ) {
            // Only bit value 8, the fourth parameter secure, is tested; when it is set, secure
            // becomes false whatever was passed, so defaultValue 8 with secure true still yields
            // false, and every other argument passes through unchanged.
            this(
                    context,
                    sdkKey,
                    timeout,
                    (defaultValue & 8) != 0 ? false : secure,
                    retryEnabled,
                    loggingEnabled,
                    cacheEnabled,
                    retryCount,
                    debugEnabled,
                    offlineMode
            );
        }

        public Context getContext() {
            return this.context;
        }

        public AppExecutors createConfig() {
            // Every call returns a new AppExecutors built from null arguments and the fixed int 7;
            // the module caches nothing.
            return new AppExecutors(
                    null,
                    null,
                    null,
                    7,
                    null
            );
        }

        public CoolerFactory createClient() {
            return new CoolerFactory();
        }

        /**
         * The return type is app.comms.AssetVerifier, which is a different type from the
         * scs.cooler.AssetVerifier that createAssetLoader returns.
         */
        public AssetVerifier createVerifier() {
            return new LibraryVerifierImpl();
        }

        public AutoTimeChecker createResourceLoader() {
            return new AutoTimeChecker(context);
        }

        /**
         * Calls getAssets on the stored context, so a null context throws NullPointerException
         * here.
         */
        public scs.cooler.AssetVerifier createAssetLoader() {
            return new scs.cooler.AssetVerifier(context.getAssets());
        }

        public String getSdkKey() {
            return this.sdkKey;
        }

        public long getTimeout() {
            return this.timeout;
        }

        /**
         * Unlike the create methods, this returns the single shared AssetCopier.INSTANCE, so
         * TransportProvider hands out the same object on every call.
         */
        public AssetCopier getTransportType() {
            return AssetCopier.INSTANCE;
        }

        public ScannedDeviceFactory createHttpClient() {
            return new ScannedDeviceFactory();
        }

        /**
         * @return boolean flag For retry the requests
         */
        public boolean isRetryEnabled() {
            return this.retryEnabled;
        }

        /**
         * @return int,For specifying the retry count
         */
        public int getRetryCount() {
            // Returned as stored, with no range check and no link to isRetryEnabled.
            return this.retryCount;
        }

        /**
         * @return  boolean flag for enabling debug mode
         */
        public boolean isDebugEnabled() {
            return this.debugEnabled;
        }

        /**
         * @return boolean flag for Enabling the Cooler cache
         */
        public boolean isCacheEnabled() {
            return this.cacheEnabled;
        }

        /**
         * @return boolean flag for enabling offline mode
         */
        public boolean isOfflineMode() {
            return this.offlineMode;
        }

        /**
         * @return boolean flag for Enabling the logs
         */
        public boolean isLoggingEnabled() {
            return this.loggingEnabled;
        }
    }
}
