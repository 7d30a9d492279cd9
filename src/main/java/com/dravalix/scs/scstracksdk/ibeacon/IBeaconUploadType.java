/*
 * Names the two kinds of upload, location and visit, which are used as keys in
 * IBeaconUploadListener's progress map.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import androidx.annotation.Keep;

@Keep
public enum IBeaconUploadType {
    Location,
    Visit
}
