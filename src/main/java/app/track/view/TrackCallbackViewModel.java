package app.track.view;

import androidx.lifecycle.L_2;

import c4.B_2;

import com.dravalix.scs.scstracksdk.Scst_AuthenticationState;
import com.dravalix.scs.scstracksdk.Scst_BluetoothStateExtension;
import com.dravalix.scs.scstracksdk.Scst_Cooler;
import com.dravalix.scs.scstracksdk.Scst_CoolerScanDetails;
import com.dravalix.scs.scstracksdk.Scst_CoolerStoreHours;
import com.dravalix.scs.scstracksdk.Scst_CoolerTemperatureAlarmSettings;
import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension;
import com.dravalix.scs.scstracksdk.Scst_LocationServiceStateExtension;
import com.dravalix.scs.scstracksdk.Scst_LocationStateExtension;
import com.dravalix.scs.scstracksdk.Scst_OperationStateExtension;
import com.dravalix.scs.scstracksdk.Scst_ScanStateExtension;
import com.dravalix.scs.scstracksdk.Scst_SettingTypes;
import com.dravalix.scs.scstracksdk.Scst_TemperatureCalibrationSetting;
import com.dravalix.scs.scstracksdk.Scst_Track;
import com.dravalix.scs.scstracksdk.Scst_TrackCallback;
import com.dravalix.scs.scstracksdk.Scst_TrackServiceStateExtension;
import com.dravalix.scs.scstracksdk.Scst_TrackStateExtension;
import com.dravalix.scs.scstracksdk.Scst_UnclaimedCoolerIdentifiers;
import com.dravalix.scs.scstracksdk.Scst_UploadStateExtension;

import java.util.List;
import java.util.Map;

/**
 * Every callback of Scst_TrackCallback gets an empty body here, so a subclass overrides only the
 * events it reacts to and inherits a no-op for the rest. Each body only passes its argument and
 * name to B_2.g.
 */
public abstract class TrackCallbackViewModel extends L_2
        implements Scst_TrackCallback {
    private final Scst_Track track;

    /**
     * Holds the track for the life of this view model; the field is final and is never reassigned.
     */
    public TrackCallbackViewModel(Scst_Track scstTrack) {
        B_2.g(scstTrack, "scstTrack");
        this.track = scstTrack;
    }

    /**
     * Subclasses reach the track only through this getter, since the field is private.
     */
    protected Scst_Track getTrack() {
        return this.track;
    }

    @Override
    public void onBluetoothStateChange(Scst_BluetoothStateExtension state) {
        B_2.g(state, "state");
    }

    @Override
    public void onScanStateChanged(Scst_ScanStateExtension scanState) {
        B_2.g(scanState, "scanState");
    }

    @Override
    public void onLocationServicesStateChange(Scst_LocationServiceStateExtension state) {
        B_2.g(state, "state");
    }

    @Override
    public void onLocationStateChange(Scst_LocationStateExtension locationState) {
        B_2.g(locationState, "locationState");
    }

    @Override
    public void onAuthenticationStateChange(Scst_AuthenticationState state) {
        B_2.g(state, "state");
    }

    @Override
    public void onOperationStateChange(Scst_OperationStateExtension operationState) {
        B_2.g(operationState, "operationState");
    }

    @Override
    public void onScsTrackStatusChanged(Map trackStatusMap) {
        B_2.g(trackStatusMap, "trackStatusMap");
    }

    @Override
    public void onScsTrackServiceStateChanged(Scst_TrackServiceStateExtension trackServiceState) {
        B_2.g(trackServiceState, "trackServiceState");
    }

    @Override
    public void onScsTrackStateChanged(Scst_TrackStateExtension scstTrackState) {
        B_2.g(scstTrackState, "scstTrackState");
    }

    @Override
    public void onCoolerStateChange(Scst_CoolerTrackProcessingStateExtension coolerState) {
        B_2.g(coolerState, "coolerState");
    }

    @Override
    public void onCoolerScanned(Scst_CoolerScanDetails coolerScan) {
        B_2.g(coolerScan, "coolerScan");
    }

    @Override
    public void onCoolerUpdated(Scst_Cooler cooler) {
        B_2.g(cooler, "cooler");
    }

    @Override
    public void onCoolerListRefreshed(List coolers) {
        B_2.g(coolers, "coolers");
    }

    @Override
    public void onUploadStateChange(Scst_UploadStateExtension uploadState) {
        B_2.g(uploadState, "uploadState");
    }

    /**
     * This event carries no argument, so this body has nothing to pass on.
     */
    @Override
    public void onReferenceDataUpdated() {
    }

    @Override
    public void onSyncParametersCompleted(String controllerId) {
        B_2.g(controllerId, "controllerId");
    }

    @Override
    public void onParameterSetUpdateCompleted(String controllerId) {
        B_2.g(controllerId, "controllerId");
    }

    @Override
    public void onSettingChange(Scst_SettingTypes setting) {
        B_2.g(setting, "setting");
    }

    @Override
    public void onGetUnclaimedCoolerIdentifiers(Scst_UnclaimedCoolerIdentifiers coolerIdentifiers) {
        B_2.g(coolerIdentifiers, "coolerIdentifiers");
    }

    @Override
    public void onGetUnclaimedCoolerIdentifiersFailed(String controllerId) {
        B_2.g(controllerId, "controllerId");
    }

    @Override
    public void onTemperatureCalibrationOffsetUpdated(Scst_TemperatureCalibrationSetting temperatureCalibrationOffsetSetting) {
        B_2.g(temperatureCalibrationOffsetSetting, "temperatureCalibrationOffsetSetting");
    }

    @Override
    public void onAlarmSettingsUpdated(Scst_CoolerTemperatureAlarmSettings alarmSettings) {
        B_2.g(alarmSettings, "alarmSettings");
    }

    @Override
    public void onGetStoreHours(Scst_CoolerStoreHours coolerStoreHours) {
        B_2.g(coolerStoreHours, "coolerStoreHours");
    }

    /**
     * Only coolerStoreHours goes to B_2.g; the boolean is neither passed on nor read here.
     */
    @Override
    public void onSetStoreHours(Scst_CoolerStoreHours coolerStoreHours, boolean bool) {
        B_2.g(coolerStoreHours, "coolerStoreHours");
    }
}
