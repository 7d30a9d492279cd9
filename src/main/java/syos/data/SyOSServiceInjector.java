/*
 * Writes the given ScstTrackImpl directly into the scstTrack field of a SyOSService instance,
 * outside its constructor.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSService;
import com.dravalix.scs.scstracksdk.ScstTrackImpl;

abstract public class SyOSServiceInjector {
    public static void injectTracker(
        SyOSService instance,
        ScstTrackImpl scstTrack) {
        instance.scstTrack = scstTrack;
    }
}
