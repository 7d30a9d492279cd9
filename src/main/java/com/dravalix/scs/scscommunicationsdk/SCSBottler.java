/*
 * Bottler with an id, a name and an enabled flag that callers can change.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSBottler {
    int getBottlerId();
    String getBottlerName();
    boolean getBottlerEnabled();
    void setBottlerEnabled(boolean flag);
}
