package app.ibeacon.dao;

import com.dravalix.scs.scstracksdk.ScstTrackImpl;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitUploadWorker;

public abstract class IBeaconVisitUploadWorkerInjector {
    public static void injectWorkerDependency(final IBeaconVisitUploadWorker worker, final ScstTrackImpl track) {
        worker.scstTrack = track;
    }
}
