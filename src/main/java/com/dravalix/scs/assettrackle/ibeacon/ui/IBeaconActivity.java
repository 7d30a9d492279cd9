/*
 * Screen that mirrors the tracker's live iBeacon state: the scanned device list, the status of
 * location acquisition and the progress of uploads. onResume first paints the current snapshot
 * from the injected Scst_Track and then registers four listeners, and onPause removes the same
 * four, so updates reach the views only while the screen is in the foreground. The location and
 * upload texts share one progress container, and every method that changes either text ends by
 * recomputing that container's visibility. The screen closes itself when iBeacon data collection
 * is off on resume or gets switched off while open.
 */
package com.dravalix.scs.assettrackle.ibeacon.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import beacon.BeaconAdapter;
import app.beacon2.BeaconProgressFormatter;

import app.di.IdResIds;
import app.di.LayoutResIds;
import app.di.StringResIds;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scstracksdk.OnToggleIBeaconDataCollectionEnabledListener;
import com.dravalix.scs.scstracksdk.Scst_Track;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationAcquisitionListener;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconScannedDeviceListener;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadListener;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;

import ui.WindowExtensions;

public final class IBeaconActivity extends IBeaconBaseActivity {
    /**
     * Views bound in onCreate; each access checks them and throws an uninitialized-property error
     * if they are used before binding.
     */
    private TextView locationTextView;
    private TextView uploadTextView;
    private View progressContainer;
    /**
     * Filled by the base class's inject step when the context becomes available, which happens
     * before onResume reads it.
     */
    @Inject
    public Scst_Track scstTrack;

    /**
     * Each scan update replaces the adapter's whole list; the adapter field is assigned later in
     * field order but is only read once the listener fires.
     */
    private final IBeaconScannedDeviceListener deviceListener = it -> {
        Intrinsics.checkNotNullParameter(it, "it");
        this.adapter.submitList(it);
    };
    private final BeaconAdapter adapter = new BeaconAdapter();

    /**
     * Shows the in-progress location text, which stays until a stop callback or onResume replaces
     * it.
     */
    private final void showLocationStarted() {
        TextView locationTextView = this.locationTextView;
        if (locationTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocationTextView");
            locationTextView = null;
        }
        locationTextView.setText(StringResIds.location_acquisition_started);
        locationTextView.setVisibility(View.VISIBLE);
        updateProgressVisibility();
    }

    /**
     * Maps a result to its text, e.g. Coarse shows location_coarse; a null result, or one not
     * listed in the switch, leaves textResId null and hides the location text instead.
     */
    private final void showLocationResult(IBeaconLocationAcquisitionListener.LocationResult result) {
        Integer textResId = null;
        if (result != null) {
            switch (result) {
                case Fine:
                    textResId = StringResIds.location_fine;
                    break;
                case Coarse:
                    textResId = StringResIds.location_coarse;
                    break;
                case None:
                    textResId = StringResIds.location_none;
                    break;
            }
        }

        TextView locationTextView;
        if (textResId != null) {
            int resId = textResId;
            locationTextView = this.locationTextView;
            if (locationTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationTextView");
                locationTextView = null;
            }
            ((TextView)locationTextView).setText(resId);
            ((TextView)locationTextView).setVisibility(View.VISIBLE);
        } else {
            locationTextView = this.locationTextView;
            if (locationTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationTextView");
                locationTextView = null;
            }
            locationTextView.setVisibility(View.GONE);
        }

        updateProgressVisibility();
    }

    /**
     * Start shows the in-progress text and stop shows the final result, so the location line
     * follows one acquisition at a time.
     */
    private final IBeaconLocationAcquisitionListener locationListener = new IBeaconLocationAcquisitionListener() {
        @Override
        public void onLocationAcquisitionStop(LocationResult result) {
            Intrinsics.checkNotNullParameter(result, "result");
            showLocationResult(result);
        }

        @Override
        public void onLocationAcquisitionStart() {
            showLocationStarted();
        }
    };

    // The progress container is shown while either status text is visible
    private final void updateProgressVisibility() {
        View progressContainer = this.progressContainer;
        if (progressContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressContainer");
            progressContainer = null;
        }
        TextView locationTextView = this.locationTextView;
        if (locationTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocationTextView");
            locationTextView = null;
        }
        // Upload visibility is read only when the location text is hidden; e.g. location GONE with
        // upload VISIBLE still gives a VISIBLE container, and both GONE gives GONE.
        boolean visible = locationTextView.getVisibility() == View.VISIBLE;
        if (!visible) {
            TextView uploadTextView = this.uploadTextView;
            if (uploadTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUploadTextView");
                uploadTextView = null;
            }
            visible = uploadTextView.getVisibility() == View.VISIBLE;
        }
        ((View)progressContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Splits the progress map into started and completed entries through the formatter, and hides
     * the upload text when both lists are empty.
     */
    private final void showUploadProgress(Map progresses) {
        List started = BeaconProgressFormatter.startedProgress(progresses);
        List completed = BeaconProgressFormatter.completedProgress(progresses);
        if (CollectionsKt.plus(started, completed).isEmpty()) {
            TextView uploadTextView = this.uploadTextView;
            if (uploadTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUploadTextView");
                uploadTextView = null;
            }
            uploadTextView.setVisibility(View.GONE);
        } else {
            String str = "StringBuilder().apply(builderAction).toString()";
            StringBuilder stringBuilder = new StringBuilder();
            CharSequence joined = BeaconProgressFormatter.joinProgress(started, this);
            // Completed text goes on a second line only when started text was written, so a lone
            // completed part has no leading newline; e.g. empty started text with non-empty
            // completed text gives a single upload_completed line.
            boolean ongoing = joined.length() > 0;
            if (ongoing) {
                stringBuilder.append(getString(StringResIds.upload_started, new Object[]{joined}));
            }

            CharSequence rimay = BeaconProgressFormatter.joinProgress(completed, this);
            if (rimay.length() > 0) {
                if (ongoing) {
                    stringBuilder.append("\n");
                }

                stringBuilder.append(getString(StringResIds.upload_completed, new Object[]{rimay}));
            }

            String text = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(text, str);
            TextView uploadTextView = this.uploadTextView;
            if (uploadTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUploadTextView");
                uploadTextView = null;
            }
            uploadTextView.setText(text);
            uploadTextView.setVisibility(View.VISIBLE);
        }

        updateProgressVisibility();
    }

    /**
     * Each progress map from the tracker is rendered the same way as the snapshot taken in
     * onResume.
     */
    private final IBeaconUploadListener uploadListener = new IBeaconUploadListener() {
        @Override
        public void onUpdate(Map progresses) {
            Intrinsics.checkNotNullParameter(progresses, "it");
            showUploadProgress(progresses);
        }
    };
    /**
     * Switching collection off while the screen is open closes it; switching it on is ignored.
     */
    private final OnToggleIBeaconDataCollectionEnabledListener toggleListener =
            new OnToggleIBeaconDataCollectionEnabledListener() {
                @Override
                public void onToggle(boolean enabled) {
                    if (!enabled) {
                        finish();
                    }
                }
            };

    /**
     * Throws the uninitialized-property error if injection has not run yet, so callers never
     * receive a null tracker.
     */
    public final Scst_Track getScstTrack() {
        Scst_Track scstTrack = this.scstTrack;
        if (scstTrack != null) {
            return scstTrack;
        }
        Intrinsics.throwUninitializedPropertyAccessException("scstTrack");
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");

        WindowExtensions.configure(window);
        setContentView(LayoutResIds.activity_ibeacon);

        Toolbar toolbar = ((Toolbar)findViewById(IdResIds.toolbar));
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        RecyclerView recyclerView = ((RecyclerView)findViewById(IdResIds.recyclerview));
        // With no item animator, frequent list replacements from scan updates redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // The three status views are bound here; the show methods and updateProgressVisibility
        // rely on them being set before onResume runs.
        View findViewById = findViewById(IdResIds.location_textview);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.location_textview)");
        locationTextView = ((TextView)findViewById);

        findViewById = findViewById(IdResIds.upload_textview);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.upload_textview)");
        uploadTextView = ((TextView)findViewById);

        findViewById = findViewById(IdResIds.progress_container);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.progress_container)");
        progressContainer = findViewById;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow behaves like the back button and is routed through the back-press
        // dispatcher.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Removes every listener registered in onResume so the tracker stops calling into a paused
        // screen; onResume adds them again.
        super.onPause();
        getScstTrack().removeOnToggleIBeaconDataCollectionEnabledListener(toggleListener);
        Scst_Track scstTrack = getScstTrack();
        scstTrack.removeScannedIBeaconDeviceListener(deviceListener);
        scstTrack.removeIBeaconLocationAcquisitionListener(locationListener);
        scstTrack.removeIBeaconUploadListener(uploadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With collection off, the screen finishes at once and registers nothing.
        if (getScstTrack().getIBeaconDataCollectionEnabled()) {
            Scst_Track scstTrack = getScstTrack();
            scstTrack.addOnToggleIBeaconDataCollectionEnabledListener(toggleListener);

            // The current device list is submitted before the listener is added, so the screen
            // starts from the snapshot and then follows updates.
            adapter.submitList(scstTrack.getScannedIBeaconDevices());
            scstTrack.addScannedIBeaconDeviceListener(deviceListener);

            // While acquisition is running the started text is shown; otherwise the last result,
            // possibly null, chooses the text or hides it.
            if (scstTrack.getIBeaconLocationAcquisitionStarted()) {
                showLocationStarted();
            } else {
                showLocationResult(scstTrack.getCurrentIBeaconLocation());
            }

            scstTrack.addIBeaconLocationAcquisitionListener(locationListener);
            // Uploads follow the same order: current progress is drawn first, then live updates
            // are subscribed.
            showUploadProgress(scstTrack.getCurrentIBeaconUploadProgresses());
            scstTrack.addIBeaconUploadListener(uploadListener);
        } else {
            finish();
        }
    }
}
