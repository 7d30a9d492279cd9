/*
 * Read-only view of an outlet: its name and type, both strings.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_Outlet {

    String getOutletName();

    String getOutletType();
}
