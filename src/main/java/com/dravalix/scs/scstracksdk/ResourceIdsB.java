/*
 * Holds one public, non-final static resource identifier.
 */
package com.dravalix.scs.scstracksdk;

public abstract class ResourceIdsB {

    static public int resourceId = 2131034165;

}
