package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Each method takes a Continuation last and returns a plain Object.
 */
public abstract class CoolerApiGateway {
    public abstract Object requestToken(String name, Continuation continuation);
    public abstract Object fetchAll(Continuation continuation);
    public abstract Object submitRequest(ModelRecord record, Continuation continuation);
}
