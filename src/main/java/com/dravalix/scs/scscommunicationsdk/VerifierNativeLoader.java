/*
 * Function object whose invoke loads the scs_communication_decoder library through
 * System.loadLibrary and returns Unit; LibraryVerifierImpl hands INSTANCE to ByteUtils.
 */
package com.dravalix.scs.scscommunicationsdk;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class VerifierNativeLoader extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final VerifierNativeLoader INSTANCE = new VerifierNativeLoader();

    VerifierNativeLoader() {
        super(0);
    }

    @Override
    public Object invoke() {
        loadNativeLibrary();
        return Unit.INSTANCE;
    }

    public final void loadNativeLibrary() {
        System.loadLibrary("scs_communication_decoder");
    }
}
