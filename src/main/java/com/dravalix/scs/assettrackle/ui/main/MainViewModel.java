/*
 * Turns tracking SDK callbacks into UI state: navigation targets on screen, string resource IDs on
 * bluetoothAlerts, and a location-services flag. The view model registers itself with the track in
 * its constructor and picks the first screen from the activation status. onCleared unregisters it.
 * The trackInitialised flag links two callbacks: the first INITIALISED track state moves to MAIN,
 * and a later deactivation or allocation-exceeded state moves back to ACTIVATION and clears the
 * flag.
 */
package com.dravalix.scs.assettrackle.ui.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.di.NavTarget;
import app.di.StringResIds;
import app.track.view.TrackCallbackViewModel;

import com.dravalix.scs.scstracksdk.ResourceIds;
import com.dravalix.scs.scstracksdk.Scst_AuthenticationState;
import com.dravalix.scs.scstracksdk.Scst_BluetoothStateExtension;
import com.dravalix.scs.scstracksdk.Scst_LocationServiceStateExtension;
import com.dravalix.scs.scstracksdk.Scst_Track;
import com.dravalix.scs.scstracksdk.Scst_TrackServiceStateExtension;
import com.dravalix.scs.scstracksdk.Scst_TrackState;
import com.dravalix.scs.scstracksdk.Scst_TrackStateExtension;

import ui.LiveDataExtensions;
import ui.SingleLiveEvent;

public final class MainViewModel extends TrackCallbackViewModel {
    private final MutableLiveData<Boolean> locationServicesEnabled;
    /**
     * Carries string resource IDs taken from both ResourceIds and StringResIds.
     */
    private final SingleLiveEvent<Integer> bluetoothAlerts;
    /**
     * Read-only view of locationServicesEnabled, assigned at the end of the constructor.
     */
    private final LiveData<Boolean> locationServices;
    private final SingleLiveEvent<NavTarget> screen = new SingleLiveEvent<>();
    private final SingleLiveEvent notices = new SingleLiveEvent();
    /**
     * True from the first INITIALISED track state until a deactivation or allocation-exceeded
     * callback; it keeps MAIN from being emitted again.
     */
    private boolean trackInitialised;

    @Override
    protected void onCleared() {
        // Pairs with the registerCallback call in the constructor.
        getTrack().unRegisterCallback(this);
        super.onCleared();
    }

    public final void activate(String activationCode) {
        getTrack().startActivation(activationCode);
    }

    public final LiveData<Boolean> getLocationServices() {
        return this.locationServices;
    }

    public final SingleLiveEvent<Integer> getBluetoothAlerts() {
        return this.bluetoothAlerts;
    }

    public final LiveData getNotices() {
        return this.notices;
    }

    public final LiveData<NavTarget> getScreen() {
        return this.screen;
    }

    public final void setBtConnectionsDisallowed(boolean disallow) {
        getTrack().setDisallowBtConnections(disallow);
    }

    public final void restartScanner() {
        getTrack().restartBluetoothScanner();
    }

    public MainViewModel(Scst_Track scstTrack) {
        super(scstTrack);
        this.locationServicesEnabled = new MutableLiveData<>();
        this.bluetoothAlerts = new SingleLiveEvent<>();

        scstTrack.registerCallback(this);
        // Activated tracks start on MAIN and others start on ACTIVATION; later callbacks can
        // override this.
        this.screen.setValue(scstTrack.isActivated() ? NavTarget.MAIN : NavTarget.ACTIVATION);
        this.locationServices = this.locationServicesEnabled;
    }

    @Override
    public void onAuthenticationStateChange(Scst_AuthenticationState authenticationState) {
        switch (authenticationState) {
            // A cancelled activation emits CLOSE_APP.
            case ACTIVATION_CANCELLED:
                this.screen.setValue(NavTarget.CLOSE_APP);
                return;
            case DEACTIVATED:
            case ACTIVATION_ALLOCATION_EXCEEDED:
                // Only navigate back once the track had been initialised.
                if (this.trackInitialised) {
                    // Clearing the flag lets the next INITIALISED state navigate to MAIN again.
                    // Example: INITIALISED, then DEACTIVATED, then INITIALISED gives MAIN,
                    // ACTIVATION, MAIN.
                    this.trackInitialised = false;
                    this.screen.setValue(NavTarget.ACTIVATION);
                    return;
                }
                return;
            case ACTIVATION_REQUIRED:
                // Navigates unconditionally and leaves trackInitialised unchanged.
                this.screen.setValue(NavTarget.ACTIVATION);
                return;
            // All other authentication states leave the screen unchanged.
            default:
                return;
        }
    }

    @Override
    public void onScsTrackServiceStateChanged(Scst_TrackServiceStateExtension trackServiceState) {
    }

    @Override
    public void onScsTrackStateChanged(Scst_TrackStateExtension scstTrackState) {
        // Only the first INITIALISED state after construction or after a reset emits MAIN;
        // repeated INITIALISED callbacks are ignored.
        if ((scstTrackState.getTrackState() == Scst_TrackState.INITIALISED) && !this.trackInitialised) {
            this.trackInitialised = true;
            this.screen.setValue(NavTarget.MAIN);
        }
    }

    @Override
    public void onBluetoothStateChange(Scst_BluetoothStateExtension state) {
        // Only the disabled and restart-required states emit an alert; every other bluetooth state
        // emits nothing.
        switch (state.getBluetoothState()) {
            case BLUETOOTH_DISABLED:
                this.bluetoothAlerts.setValue(ResourceIds.bluetoothDisabled);
                return;
            case BLUETOOTH_RESTART_REQUIRED:
                this.bluetoothAlerts.setValue(StringResIds.bluetoothRestartRequired);
                return;
            default:
                return;
        }
    }

    @Override
    public void onLocationServicesStateChange(Scst_LocationServiceStateExtension state) {
        // Only the enabled and disabled states change the flag; any other state keeps the previous
        // value, which is null before the first report.
        switch (state.getLocationServiceState()) {
            case LOCATION_SERVICES_ENABLED:
                LiveDataExtensions.update(this.locationServicesEnabled, Boolean.TRUE);
                return;
            case LOCATION_SERVICES_DISABLED:
                LiveDataExtensions.update(this.locationServicesEnabled, Boolean.FALSE);
                return;
            default:
                return;
        }
    }
}
