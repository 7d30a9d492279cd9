package com.dravalix.scs.scstracksdk;

import U3.d_2;

/**
 * Each method takes a d_2 last and returns a plain Object.
 */
public abstract class CoolerApiGateway {
    public abstract Object requestToken(String name, d_2 continuation);
    public abstract Object fetchAll(d_2 continuation);
    public abstract Object submitRequest(ModelRecord record, d_2 continuation);
}
