/*
 * Read-only view that holds just one supported soft mode's identifier.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_SupportedSoftMode
{
    String getSoftModeId();
}
