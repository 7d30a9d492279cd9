/*
 * Writes the given ScstTrackImpl directly into the scstTrack field of a SyOSVisitUploadWorker
 * instance, outside its constructor.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSVisitUploadWorker;
import com.dravalix.scs.scstracksdk.ScstTrackImpl;

abstract public class SyOSVisitUploadWorkerInjector {
    public static void injectTracker(
        SyOSVisitUploadWorker instance,
        ScstTrackImpl scstTrack) {
        instance.scstTrack = scstTrack;
    }
}
