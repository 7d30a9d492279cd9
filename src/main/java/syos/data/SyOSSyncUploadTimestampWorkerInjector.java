/*
 * Writes the given ScstTrackImpl, passed as tracker, directly into the scstTrack field of a
 * SyOSSyncUploadTimestampWorker instance.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSSyncUploadTimestampWorker;
import com.dravalix.scs.scstracksdk.ScstTrackImpl;

abstract public class SyOSSyncUploadTimestampWorkerInjector {
    public static void injectTracker(
        SyOSSyncUploadTimestampWorker instance,
        ScstTrackImpl tracker) {
        instance.scstTrack = tracker;
    }
}
