/*
 * Starts TrackService as a foreground service with the auto-start action, then finishes inside
 * onCreate so no screen stays up.
 */
package com.dravalix.scs.scstracksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public final class StartTrackServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, TrackService.class);
        intent.setAction("com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START");
        this.startForegroundService(intent);
        this.finish();
    }
}
