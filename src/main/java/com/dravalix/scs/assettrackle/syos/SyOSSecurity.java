/*
 * Singleton for the native side of SDK setup. Class initialisation hands the native-library loader
 * to ActivationValueParser.runOnExecutor. initialiseSdk forwards a key-namespace map string to
 * native code only when it differs from the last one seen, and initialiseDatabase obtains the
 * SyOSDatabase from native code. newEncryptionManager separately wraps per-namespace key bytes in
 * a StaticKeyEncryptionManager.
 */
package com.dravalix.scs.assettrackle.syos;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.zaldaro.utils.EncryptionManager;
import com.zaldaro.utils.StaticKeyEncryptionManager;
import com.dravalix.scs.scstracksdk.ActivationValueParser;

import logging.AppLog;
import java.util.Map;

public final class SyOSSecurity {
    private static volatile String currentKeyNamespacesMap;
    public static final SyOSSecurity INSTANCE = new SyOSSecurity();

    // Loads the native library backing the native methods below.
    static {
        ActivationValueParser.runOnExecutor(LibraryLoader.INSTANCE);
    }

    private SyOSSecurity() {
    }

    private final native void initialiseSdkNative(String keyNamespacesMap);

    public static final EncryptionManager newEncryptionManager(Map<String, byte[]> namespaceKeys) {
        Intrinsics.checkNotNullParameter(namespaceKeys, "namespaceKeys");
        return new StaticKeyEncryptionManager(namespaceKeys) {

            @Override
            public long getUserId() {
                // Every manager made here reports user id 0.
                return 0L;
            }
        };
    }

    public final void initialiseSdk(String keyNamespacesMap) {
        Intrinsics.checkNotNullParameter(keyNamespacesMap, "keyNamespacesMap");
        // The string is recorded before the native call, so a later call with the same string is
        // skipped even if this native call threw.
        if (!Intrinsics.areEqual(currentKeyNamespacesMap, keyNamespacesMap)) {
            currentKeyNamespacesMap = keyNamespacesMap;
            try {
                initialiseSdkNative(keyNamespacesMap);
            } catch (Exception e) {
                // Exceptions from native initialisation are logged at debug level and not
                // rethrown.
                AppLog.INSTANCE.debug(e);
            }
        }
    }

    public final native SyOSDatabase initialiseDatabase(Context context);
}
