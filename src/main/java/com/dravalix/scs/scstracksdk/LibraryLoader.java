/*
 * A Function0 singleton that loads the scs_track_utils native library when invoked and returns
 * Unit, so it can be passed wherever a no-argument Kotlin function is expected.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class LibraryLoader extends Lambda implements Function0 {
    public static final LibraryLoader INSTANCE = new LibraryLoader();

    LibraryLoader() {
        super(0);
    }

    public final void loadNativeLibrary() {
        // Throws UnsatisfiedLinkError when the library can't be found.
        System.loadLibrary("scs_track_utils");
    }

    @Override
    public Object invoke() {
        loadNativeLibrary();
        return Unit.INSTANCE;
    }
}
