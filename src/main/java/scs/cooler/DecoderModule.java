/*
 * Creates a new DecoderImpl on every call, typed as ItemDataSource, for DecoderFactory to hand
 * out.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.DecoderImpl;

import app.comms.ItemDataSource;

public final class DecoderModule {

    public final ItemDataSource createDecoder() {
		ItemDataSource decoder=new DecoderImpl();
        return decoder;
    }
}
