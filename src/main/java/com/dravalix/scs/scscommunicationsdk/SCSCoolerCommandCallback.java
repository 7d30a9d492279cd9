/*
 * Cooler callback that also learns a command's id, whether it succeeded, and whether it is pending
 * because the beacon is disabled.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSCoolerCommandCallback extends SCSCoolerCallback {
    void onCommandExecuted(String commandId, boolean isSuccess, boolean isPendingDueToBeaconDisabled);
}
