/*
 * Holds one public, non-final static resource identifier.
 */
package com.dravalix.scs.scstracksdk;

public abstract class ResourceIdsC {

    static public int resourceId = 2131165439;

}
