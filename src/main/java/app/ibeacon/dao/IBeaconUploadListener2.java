/*
 * Receives upload outcomes per IBeaconUploadType: complete, failed with a total, and sent with a
 * removed count.
 */
package app.ibeacon.dao;

import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadType;

public interface IBeaconUploadListener2 {

    void onUploadComplete(final IBeaconUploadType type);


    void onUploadFailed(final IBeaconUploadType type, final int total);


    void onUploadSent(final IBeaconUploadType type, final int removed);
}
