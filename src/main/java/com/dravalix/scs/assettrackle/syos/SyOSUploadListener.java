/*
 * Receives upload progress keyed by upload type on each update.
 */
package com.dravalix.scs.assettrackle.syos;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface SyOSUploadListener {
    void onUpdate(Map<SyOSUploadType, SyOSUploadProgress> progress);
}
