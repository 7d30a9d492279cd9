/*
 * Exposes an upload's state with its progress and record counts, display name, description, error
 * message and error flag.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_UploadStateExtension {
    int getProgressCount();
    int getRecordCount();
    String getDisplayName();
    Scst_UploadState getUploadState();
    String getDescription();
    String getErrorMessage();
    boolean isError();
}
