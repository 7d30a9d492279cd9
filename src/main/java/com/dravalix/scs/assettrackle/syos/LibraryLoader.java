/*
 * Singleton zero-argument Kotlin function whose invoke loads the scs_track_utils native library,
 * letting callers pass the load step around as a Function0.
 */
package com.dravalix.scs.assettrackle.syos;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class LibraryLoader extends Lambda<Unit> implements Function0<Unit> {
    public static final LibraryLoader INSTANCE = new LibraryLoader();

    LibraryLoader() {
        super(0);
    }

    public final void loadNativeLibrary() {
        System.loadLibrary("scs_track_utils");
    }

    @Override
    public Unit invoke() {
        loadNativeLibrary();
        return Unit.INSTANCE;
    }
}
