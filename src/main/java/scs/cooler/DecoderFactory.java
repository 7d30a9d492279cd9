/*
 * Acts as a provider wrapper around DecoderModule: each get call asks the module for a decoder and
 * rejects a null result through Dagger's checkNotNullFromProvides, which throws
 * NullPointerException.
 */
package scs.cooler;

import dagger.internal.Preconditions;

import app.comms.ItemDataSource;

public final class DecoderFactory implements javax.inject.Provider {
	
	private  final DecoderModule module;
	
	/**
     * Creates a new DecoderFactory object by wrapping the DecoderModule
     */
	public DecoderFactory(DecoderModule module) {
		this.module = module;
	}
	
	public static DecoderFactory create(DecoderModule module){
		return new DecoderFactory(module);
	}
	
	public static ItemDataSource provideDecoder(DecoderModule module) {
		
     ItemDataSource decoder = module.createDecoder();
	 return (ItemDataSource) Preconditions.checkNotNullFromProvides(decoder);
	 
	}
	
	@java.lang.Override public ItemDataSource get() {
    // Nothing is cached, so every call yields a new decoder.
    return provideDecoder(module);
  }	
	
}
