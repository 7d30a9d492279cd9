/*
 * Assigns a ScstTrackImpl to an IBeaconService's scstTrack field through a static method on an
 * abstract holder class. Repeated calls overwrite the earlier value, and no null check is made.
 */
package app.ibeacon.dao;

import com.dravalix.scs.scstracksdk.ScstTrackImpl;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconService;

public abstract class IBeaconServiceInjector {
    //~ Methods
    //================================================================================================================

    public static void injectServiceDependency(final IBeaconService service, final ScstTrackImpl track) {
        service.scstTrack = track;
    } // injectServiceDependency(IBeaconService, ScstTrackImpl)
} // class IBeaconServiceInjector
