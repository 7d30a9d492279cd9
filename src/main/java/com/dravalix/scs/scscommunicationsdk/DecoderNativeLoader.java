package com.dravalix.scs.scscommunicationsdk;

import S3.D_2;

import c4.C_2;

/**
 * Loader passed to ByteUtils; invoke loads the decoder library, then returns D_2.a.
 */
final class DecoderNativeLoader extends C_2 implements b4.a_2 {
    public static final DecoderNativeLoader INSTANCE = new DecoderNativeLoader();

    DecoderNativeLoader() {
        super(0);
    }

    @Override
    public Object invoke() {
        loadNativeLibrary();
        return D_2.a;
    }

    public final void loadNativeLibrary() {
        System.loadLibrary("scs_communication_decoder");
    }
}
