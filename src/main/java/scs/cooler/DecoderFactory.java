package scs.cooler;

import Q3.d_2;

import app.comms.ItemDataSource;

/**
 * Factory for the decoder. get delegates to provideDecoder, so every call asks the module for a
 * new decoder.
 */
public final class DecoderFactory implements R3.a_2 {
	
	private  final DecoderModule module;
	
	/**
     * Creates a new DecoderFactory object by wrapping the DecoderModule
     */
	public DecoderFactory(DecoderModule module) {
		this.module = module;
	}
	
	/**
	 * Same as the constructor, offered as a static factory.
	 */
	public static DecoderFactory create(DecoderModule module){
		return new DecoderFactory(module);
	}
	
	public static ItemDataSource provideDecoder(DecoderModule module) {
		
     ItemDataSource decoder = module.createDecoder();
	 return (ItemDataSource) d_2.d(decoder);
	 
	}
	
	@java.lang.Override public ItemDataSource get() {
    return provideDecoder(module);
  }	
	
}
