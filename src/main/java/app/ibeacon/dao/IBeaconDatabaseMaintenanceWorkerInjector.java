package app.ibeacon.dao;

import com.dravalix.scs.scstracksdk.ScstTrackImpl;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDatabaseMaintenanceWorker;

public abstract class IBeaconDatabaseMaintenanceWorkerInjector {
    public static void injectWorkerDependency(final IBeaconDatabaseMaintenanceWorker worker, final ScstTrackImpl track) {
        worker.scstTrack = track;
    }
}
