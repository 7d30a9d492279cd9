package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

/**
 * Room data access for the outletType table. Each method takes a continuation and returns its
 * asynchronous result as Object.
 */
public abstract class OutletTypeDao {

    abstract public Object getByName(String name, d_2 continuation);

    abstract public Object getAll(d_2 continuation);

    abstract public Object insertAll(List<OutletType> list, d_2 continuation);
}
