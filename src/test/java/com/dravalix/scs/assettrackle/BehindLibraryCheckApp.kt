package com.dravalix.scs.assettrackle

import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.buildSdkBehindLibraryCheck

/**
 * The app as it starts once the comms library check (which stays in force) has passed: the SDK
 * stands as that check leaves it, no bottler activated, before AssetTrackApp's own start runs.
 */
class BehindLibraryCheckApp : AssetTrackApp() {
    override fun onCreate() {
        buildSdkBehindLibraryCheck(this, Scst_TrackAppTypes.ASSET_TRACK, 42, false)
        super.onCreate()
    }
}
