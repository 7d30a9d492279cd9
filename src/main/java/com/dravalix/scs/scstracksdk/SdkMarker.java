/*
 * Empty interface; implementing it adds a type but no methods.
 */
package com.dravalix.scs.scstracksdk;

public interface SdkMarker {}
