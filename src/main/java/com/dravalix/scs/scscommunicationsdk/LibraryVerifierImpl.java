/*
 * Checks the app's assets in native code. The class initializer hands VerifierNativeLoader to
 * ByteUtils, and verify passes an AssetManager to the native side and returns its boolean result.
 */
package com.dravalix.scs.scscommunicationsdk;

import android.content.res.AssetManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import scs.cooler.ByteUtils;
import app.comms.AssetVerifier;

public final class LibraryVerifierImpl implements AssetVerifier {

    public static final Companion Companion = new Companion(null);

    static {
        ByteUtils byteUtils = ByteUtils.Instance;
        byteUtils.runOnExecutor(VerifierNativeLoader.INSTANCE);
    }

    @Override
    public native boolean verify(AssetManager assetManager);

    /**
     * Stateless holder; the public constructor only forwards to the private one.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
