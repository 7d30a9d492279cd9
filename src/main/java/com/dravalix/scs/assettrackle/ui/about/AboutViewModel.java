/*
 * Returns the version string that the shared Scst_Track reports, reached through the base class's
 * getTrack().
 */
package com.dravalix.scs.assettrackle.ui.about;

import app.track.view.TrackCallbackViewModel;

import com.dravalix.scs.scstracksdk.Scst_Track;

public final class AboutViewModel extends TrackCallbackViewModel {

    public AboutViewModel(Scst_Track scstTrack) {
        super(scstTrack);
    }

    public final String getVersionInfo() {
        return this.getTrack().getScsTrackVersionInfo();
    }
}
