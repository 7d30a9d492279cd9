/*
 * Writes the given ScstTrackImpl directly into the tracker field of a SyOSLocationUploadWorker
 * instance, outside its constructor.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSLocationUploadWorker;
import com.dravalix.scs.scstracksdk.ScstTrackImpl;

abstract public class SyOSLocationUploadWorkerInjector {
    public static void injectTracker(
        SyOSLocationUploadWorker instance,
        ScstTrackImpl tracker) {
        instance.tracker = tracker;
    }
}
