/*
 * Shows the scanned controllers, the location-acquisition status and the upload progress, all read
 * from an injected Scst_Track. onResume closes the screen if data collection is off. Otherwise it
 * draws each view from the tracker's current state and then registers four listeners, and onPause
 * removes them. Each listener class holds the activity and forwards its callbacks to the matching
 * display method. The toggle listener closes the screen when collection is turned off. The display
 * methods use text views assigned in onCreate, so they must not run before it.
 */
package com.dravalix.scs.assettrackle.syos.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.di.IdResIds;
import app.di.LayoutResIds;
import app.di.StringResIds;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.assettrackle.syos.SyOSLocationAcquisitionListener;
import com.dravalix.scs.assettrackle.syos.SyOSScannedControllerListener;
import com.dravalix.scs.assettrackle.syos.SyOSUploadListener;
import com.dravalix.scs.scstracksdk.OnToggleSyosDataCollectionEnabledListener;
import com.dravalix.scs.scstracksdk.Scst_Track;

import syosui.SyOSControllerAdapter;
import syosui.UploadProgressUtils;

import ui.LiveDataExtensions;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class SyOSActivity extends SyOSBaseActivity {
  /**
   * Set by injection through SyOSBaseActivity.inject and read only through getScstTrack.
   */
  public Scst_Track scstTrack;
  /**
   * Each listener is created once per activity, so the instance removed in onPause is the same one
   * that onResume added.
   */
  private final OnToggleSyosDataCollectionEnabledListener toggleListener = new SyOSActivity.ToggleListener(this);
  private final SyOSScannedControllerListener controllerListener = new SyOSActivity.ControllerListener(this);
  private final SyOSControllerAdapter adapter = new SyOSControllerAdapter();
  private final SyOSLocationAcquisitionListener locationListener = new SyOSActivity.LocationListener(this);
  private final SyOSUploadListener uploadListener = new SyOSActivity.UploadListener(this);
  private TextView locationTextView;
  private TextView uploadTextView;

  /**
   * Runs when the force-download button is tapped and asks the tracker to start a download.
   */
  private static final void onForceDownloadClick(SyOSActivity activity, View view) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    activity.getScstTrack().forceSyosDownload();
  }

  /**
   * Throws UninitializedPropertyAccessException if injection has not set scstTrack yet. The return
   * null after the throw is never reached.
   */
  public final Scst_Track getScstTrack() {
    Scst_Track track = this.scstTrack;
    if (track != null) {
      return track;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("scstTrack");
      return null;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    Intrinsics.checkNotNullExpressionValue(window, "window");
    LiveDataExtensions.setupWindow(window);
    this.setContentView(LayoutResIds.activity_syos);
    View view = this.findViewById(IdResIds.toolbar);
    this.setSupportActionBar((Toolbar)view);
    ActionBar supportActionBar = this.getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setDisplayHomeAsUpEnabled(true);
      supportActionBar.setDisplayShowHomeEnabled(true);
    }

    view = this.findViewById(IdResIds.recyclerview);
    RecyclerView recyclerView = (RecyclerView)view;
    // Setting the item animator to null turns off RecyclerView item animations when setControllers
    // replaces the list.
    recyclerView.setItemAnimator(null);
    recyclerView.setAdapter(this.adapter);
    view = this.findViewById(IdResIds.force_download_button);
    Button button = (Button)view;
    final SyOSActivity activity = this;
    button.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View clickedView) {
        onForceDownloadClick(activity, clickedView);
      }
    });
    view = this.findViewById(IdResIds.location_textview);
    Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.location_textview)");
    // Both text views are kept in fields because the show methods read them on every update.
    this.locationTextView = (TextView)view;
    view = this.findViewById(IdResIds.upload_textview);
    Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.upload_textview)");
    this.uploadTextView = (TextView)view;
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // 16908332 is android.R.id.home
    if (item.getItemId() != 16908332) {
      return super.onOptionsItemSelected(item);
    } else {
      // The Up arrow goes through the back dispatcher, so it behaves just like Back.
      this.getOnBackPressedDispatcher().onBackPressed();
      return true;
    }
  }

  /**
   * Removes all four listeners that onResume registers, so no callback reaches the activity while
   * it is paused.
   */
  protected void onPause() {
    super.onPause();
    this.getScstTrack().removeOnToggleSyosDataCollectionEnabledListener(this.toggleListener);
    Scst_Track track = this.getScstTrack();
    track.removeScannedSyosControllerListener(this.controllerListener);
    track.removeSyosLocationAcquisitionListener(this.locationListener);
    track.removeSyosUploadListener(this.uploadListener);
  }

  protected void onResume() {
    super.onResume();
    // When collection is disabled, no listener is added and the activity finishes.
    if (this.getScstTrack().getSyosDataCollectionEnabled()) {
      Scst_Track track = this.getScstTrack();
      track.addOnToggleSyosDataCollectionEnabledListener(this.toggleListener);
      // The current list is shown first and the listener is added after it, so later updates
      // replace that first list.
      this.adapter.setControllers(track.getScannedSyosControllers());
      track.addScannedSyosControllerListener(this.controllerListener);
      // While acquisition is running the "acquiring" text shows. Otherwise the last result from
      // the tracker is shown.
      if (track.getSyosLocationAcquisitionStarted()) {
        this.showLocationAcquiring();
      } else {
        this.showLocationResult(track.getCurrentSyosLocation());
      }

      track.addSyosLocationAcquisitionListener(this.locationListener);
      // As with the controllers, the current progress is drawn before the listener for later
      // changes is added.
      this.showUploadProgress(track.getCurrentSyosUploadProgresses());
      track.addSyosUploadListener(this.uploadListener);
    } else {
      this.finish();
    }
  }

  /**
   * Both this method and showLocationResult make the location view visible (0 is View.VISIBLE).
   * The null assignment after the throw is never used.
   */
  private final void showLocationAcquiring() {
    TextView emptyView = null;
    TextView view = this.locationTextView;
    if (view == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mLocationTextView");
      view = emptyView;
    }

    view.setText(StringResIds.syos_location_acquiring);
    view.setVisibility(0);
  }

  /**
   * A null result, or one with no matching case, leaves res null. The location view is then hidden
   * with GONE (8) and its text is not changed.
   */
  private final void showLocationResult(SyOSLocationAcquisitionListener.LocationResult result) {
    Integer res = null;
    if(result != null) {
      switch (result) {
        case None:
          res = StringResIds.syos_location_none;
          break;
        case Coarse:
          res = StringResIds.syos_location_coarse;
          break;
        case Fine:
          res = StringResIds.syos_location_fine;
          break;
      }
    }

    TextView view;
    if (res != null) {
      view = this.locationTextView;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mLocationTextView");
        view = null;
      }

      view.setText(res.intValue());
      view.setVisibility(0);
    } else {
      view = this.locationTextView;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mLocationTextView");
        view = null;
      }

      view.setVisibility(8);
    }
  }

  /**
   * The upload view is hidden when both lists are empty. Otherwise the history line comes first
   * and the log line second, with a newline only when both have text. For example, empty history
   * text and non-empty log text give just the log line, with no leading newline. If both lists
   * have entries but both format to empty text, the view is shown with empty text.
   */
  private final void showUploadProgress(Map progresses) {
    List historyUploads = UploadProgressUtils.getHistoryUploads(progresses);
    List logUploads = UploadProgressUtils.getLogUploads(progresses);

    // plus joins the two lists into a new one, which is empty only when both are empty.
    if (CollectionsKt.plus((Collection)historyUploads, (Iterable)logUploads).isEmpty()) {
      TextView view = this.uploadTextView;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mUploadTextView");
        view = null;
      }

      view.setVisibility(8);
    } else {
      StringBuilder builder = new StringBuilder();
      CharSequence historyText = UploadProgressUtils.formatUploads(historyUploads, this);
      boolean hasHistoryText = historyText.length() > 0;

      if (hasHistoryText) {
        builder.append(this.getString(StringResIds.syos_upload_history, historyText));
      }

      CharSequence logText = UploadProgressUtils.formatUploads(logUploads, this);
      if (logText.length() > 0) {
        if (hasHistoryText) {
          builder.append("\n");
        }

        builder.append(this.getString(StringResIds.syos_upload_log, logText));
      }

      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder().apply(builderAction).toString()");
      TextView view = this.uploadTextView;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mUploadTextView");
        view = null;
      }

      view.setText((CharSequence)text);
      view.setVisibility(0);
    }
  }

  /**
   * Turning collection off while this screen is running closes it. Turning it on does nothing.
   */
  private static final class ToggleListener implements OnToggleSyosDataCollectionEnabledListener {
    final SyOSActivity activity;

    ToggleListener(SyOSActivity activity) {
      this.activity = activity;
    }

    public final void onToggle(boolean enabled) {
      if(!enabled) {
        this.activity.finish();
      }
    }
  }

  /**
   * Each update replaces the adapter's whole controller list.
   */
  private static final class ControllerListener implements SyOSScannedControllerListener {
    final SyOSActivity activity;

    ControllerListener(SyOSActivity activity) {
      this.activity = activity;
    }

    public final void onUpdate(List it) {
      Intrinsics.checkNotNullParameter(it, "it");
      this.activity.adapter.setControllers(it);
    }
  }

  /**
   * A start shows the "acquiring" text, and a stop shows the result or hides the view.
   */
  private static final class LocationListener implements SyOSLocationAcquisitionListener {
    final SyOSActivity activity;

    LocationListener(SyOSActivity activity) {
      this.activity = activity;
    }

    public void onLocationAcquisitionStart() {
      this.activity.showLocationAcquiring();
    }

    public void onLocationAcquisitionStop(SyOSLocationAcquisitionListener.LocationResult result) {
      Intrinsics.checkNotNullParameter(result, "result");
      this.activity.showLocationResult(result);
    }
  }

  /**
   * Each update redraws the upload text from the whole progress map passed in.
   */
  private static final class UploadListener implements SyOSUploadListener {
    final SyOSActivity activity;

    UploadListener(SyOSActivity activity) {
      this.activity = activity;
    }

    public final void onUpdate(Map it) {
      Intrinsics.checkNotNullParameter(it, "it");
      this.activity.showUploadProgress(it);
    }
  }
}
