/*
 * Exposes one layout id from R.layout as a public static, non-final field.
 */
package com.dravalix.scs.scstracksdk;

public abstract class ResourceIdsB2 {
    public static int resourceId = R.layout.leg_log_start_entry;
}
