package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

/**
 * Interface that should be implemented to receive update when log is being updated
 */
@Keep
public interface Scst_LogCallback {
    /**
     * Callback method called when log is updated
     * @param logItem information about current log update
     */
    void onLogUpdated(Scst_LogItem logItem);
}
