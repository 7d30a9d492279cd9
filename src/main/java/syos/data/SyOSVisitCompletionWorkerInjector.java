/*
 * Writes the given ScstTrackImpl, passed as tracker, directly into the scstTrack field of a
 * SyOSVisitCompletionWorker instance.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSVisitCompletionWorker;
import com.dravalix.scs.scstracksdk.ScstTrackImpl;

abstract public class SyOSVisitCompletionWorkerInjector {
    public static void injectTracker(
        SyOSVisitCompletionWorker instance,
        ScstTrackImpl tracker) {
        instance.scstTrack = tracker;
    }
}
