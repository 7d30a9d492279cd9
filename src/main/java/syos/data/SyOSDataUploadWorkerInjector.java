/*
 * Static helper that assigns the given ScstTrackImpl directly to a SyOSDataUploadWorker's
 * scstTrack field.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSDataUploadWorker;
import com.dravalix.scs.scstracksdk.ScstTrackImpl;

public abstract class SyOSDataUploadWorkerInjector {
  public static void injectTrackSdk(SyOSDataUploadWorker instance, ScstTrackImpl track) {
    instance.scstTrack = track;
  }
}
