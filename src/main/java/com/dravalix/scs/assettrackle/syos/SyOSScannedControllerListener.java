/*
 * Receives the current list of scanned controllers on each update.
 */
package com.dravalix.scs.assettrackle.syos;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface SyOSScannedControllerListener {
    void onUpdate(List<SyOSControllerView> controllers);
}
