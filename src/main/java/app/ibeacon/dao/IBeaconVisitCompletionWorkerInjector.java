/*
 * Sets the scstTrack field of an IBeaconVisitCompletionWorker to the given ScstTrackImpl through a
 * static method on an abstract holder class. Each call overwrites the earlier value and stores the
 * track as given, with no checks.
 */
package app.ibeacon.dao;

import com.dravalix.scs.scstracksdk.ScstTrackImpl;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitCompletionWorker;

/**
 * Provides injection for the IBeaconVisitCompletionWorker class.
 */
public abstract class IBeaconVisitCompletionWorkerInjector  {
    //~ Methods
    //================================================================================================================

    public static void injectCompletionWorkerDependency(final IBeaconVisitCompletionWorker worker,
        final ScstTrackImpl track
    ) {
        worker.scstTrack = track;
    } // injectCompletionWorkerDependency(IBeaconVisitCompletionWorker, ScstTrackImpl)
} // class IBeaconVisitCompletionWorkerInjector
