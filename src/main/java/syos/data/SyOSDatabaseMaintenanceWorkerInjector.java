/*
 * Static helper that assigns the given ScstTrackImpl directly to a SyOSDatabaseMaintenanceWorker's
 * tracker field.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSDatabaseMaintenanceWorker;
import com.dravalix.scs.scstracksdk.ScstTrackImpl;

public abstract class SyOSDatabaseMaintenanceWorkerInjector {
  public static void injectTrackSdk(SyOSDatabaseMaintenanceWorker instance, ScstTrackImpl track) {
    instance.tracker = track;
  }
}
