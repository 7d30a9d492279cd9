/*
 * Sets the scstTrack field of an IBeaconLocationUploadWorker to the given ScstTrackImpl from
 * outside the worker. The abstract class holds only this static method, and a repeated call
 * overwrites the earlier value.
 */
package app.ibeacon.dao;

import com.dravalix.scs.scstracksdk.ScstTrackImpl;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationUploadWorker;

public abstract class IBeaconLocationUploadWorkerInjector {
    //~ Methods
    //================================================================================================================

    public static void injectWorkerDependency(final  IBeaconLocationUploadWorker worker, final ScstTrackImpl track) {
        worker.scstTrack = track;
    } // injectWorkerDependency(IBeaconLocationUploadWorker, ScstTrackImpl)
} // class IBeaconLocationUploadWorkerInjector
