package com.dravalix.scs.scscommunicationsdk;

import S3.D_2;

import c4.C_2;

final class VerifierNativeLoader extends C_2 implements b4.a_2 {
    public static final VerifierNativeLoader INSTANCE = new VerifierNativeLoader();

    VerifierNativeLoader() {
        super(0);
    }

    @Override
    public Object invoke() {
        loadNativeLibrary();
        return D_2.a;
    }

    /**
     * Loads the same library as DecoderNativeLoader, which holds both native parts.
     */
    public final void loadNativeLibrary() {
        System.loadLibrary("scs_communication_decoder");
    }
}
