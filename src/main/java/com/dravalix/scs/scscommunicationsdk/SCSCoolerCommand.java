/*
 * A cooler command described by an id and a name.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSCoolerCommand {
    String getCommandId();

    String getCommandName();
}
