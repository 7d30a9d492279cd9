package app.track;

import com.dravalix.scs.scscommunicationsdk.BleInterface;
import com.dravalix.scs.scstracksdk.TrackInterfaceType;

/**
 * TrackInterfaceType's mapping lives on its Java companion object, which Kotlin cannot reach
 * past the nested class of the same name.
 */
final class BleInterfaces {
    private BleInterfaces() {
    }

    static BleInterface of(TrackInterfaceType type) {
        return TrackInterfaceType.Companion.toBleInterface(type);
    }
}
