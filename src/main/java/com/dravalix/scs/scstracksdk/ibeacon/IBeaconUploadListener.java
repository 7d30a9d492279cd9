/*
 * Callback that receives upload progress as a map keyed by upload type.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface IBeaconUploadListener {
    void onUpdate(Map<IBeaconUploadType, IBeaconUploadProgress> progressMap);
}
