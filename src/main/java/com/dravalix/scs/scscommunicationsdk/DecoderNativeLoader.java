package com.dravalix.scs.scscommunicationsdk;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

/**
 * Loader passed to ByteUtils; invoke loads the decoder library, then returns Unit.INSTANCE.
 */
final class DecoderNativeLoader extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final DecoderNativeLoader INSTANCE = new DecoderNativeLoader();

    DecoderNativeLoader() {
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
