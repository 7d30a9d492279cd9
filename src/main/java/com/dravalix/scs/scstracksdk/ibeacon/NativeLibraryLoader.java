/*
 * Zero-argument Kotlin function object whose invocation loads the scs_track_utils native library.
 * IBeaconDatabase passes the shared INSTANCE to an executor helper.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NativeLibraryLoader extends Lambda implements Function0 {
    public static final NativeLibraryLoader INSTANCE = new NativeLibraryLoader();

    NativeLibraryLoader() {
        super(0);
    }


    public final void load() {
        System.loadLibrary("scs_track_utils");
    }

    @Override
    public Object invoke() {
        load();
        // Returns Unit, as a Kotlin Function0 must.
        return Unit.INSTANCE;
    }

}
