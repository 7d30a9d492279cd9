package com.dravalix.scs.assettrackle

import androidx.startup.InitializationProvider
import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.buildSdkBehindLibraryCheck
import org.robolectric.Robolectric

/**
 * The app as it starts once the comms library check (which stays in force) has passed: the SDK
 * stands as that check leaves it, no bottler activated, before AssetTrackApp's own start runs.
 */
class BehindLibraryCheckApp : AssetTrackApp() {
    override fun onCreate() {
        // Android creates the manifest's providers before the application's onCreate; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$packageName.androidx-startup")
        buildSdkBehindLibraryCheck(this, Scst_TrackAppTypes.ASSET_TRACK, 42, false)
        super.onCreate()
    }
}
