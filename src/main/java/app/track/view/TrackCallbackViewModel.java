/*
 * Base view model that keeps the Scst_Track it was built with and answers the Scst_TrackCallback
 * methods below with bodies that only reject a null argument through Kotlin's parameter check. An
 * event that a subclass does not override is therefore dropped after that check. Nothing here
 * registers the object with the track; the class only holds the reference for its subclasses.
 */
package app.track.view;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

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
 * name to Intrinsics.g.
 */
public abstract class TrackCallbackViewModel extends ViewModel
        implements Scst_TrackCallback {
    /**
     * Final and set once in the constructor, so subclasses read the same track for the view
     * model's whole life.
     */
    private final Scst_Track track;

    public TrackCallbackViewModel(Scst_Track scstTrack) {
        // Checked before the assignment, so a null track makes construction throw and no instance
        // ever has an unset field.
        Intrinsics.checkNotNullParameter(scstTrack, "scstTrack");
        this.track = scstTrack;
    }

    /**
     * Protected, so subclasses and classes in this package reach the SDK object; it is never null
     * because the constructor checks it.
     */
    protected Scst_Track getTrack() {
        return this.track;
    }

    @Override
    public void onBluetoothStateChange(Scst_BluetoothStateExtension state) {
        // A subclass override that does not call super skips this null check; the same holds for
        // each callback below.
        Intrinsics.checkNotNullParameter(state, "state");
    }

    @Override
    public void onScanStateChanged(Scst_ScanStateExtension scanState) {
        Intrinsics.checkNotNullParameter(scanState, "scanState");
    }

    @Override
    public void onLocationServicesStateChange(Scst_LocationServiceStateExtension state) {
        Intrinsics.checkNotNullParameter(state, "state");
    }

    @Override
    public void onLocationStateChange(Scst_LocationStateExtension locationState) {
        Intrinsics.checkNotNullParameter(locationState, "locationState");
    }

    @Override
    public void onAuthenticationStateChange(Scst_AuthenticationState state) {
        Intrinsics.checkNotNullParameter(state, "state");
    }

    @Override
    public void onOperationStateChange(Scst_OperationStateExtension operationState) {
        Intrinsics.checkNotNullParameter(operationState, "operationState");
    }

    @Override
    public void onScsTrackStatusChanged(Map trackStatusMap) {
        // Raw map: only the reference is checked, so an empty map passes and its keys and values
        // are not inspected.
        Intrinsics.checkNotNullParameter(trackStatusMap, "trackStatusMap");
    }

    @Override
    public void onScsTrackServiceStateChanged(Scst_TrackServiceStateExtension trackServiceState) {
        Intrinsics.checkNotNullParameter(trackServiceState, "trackServiceState");
    }

    @Override
    public void onScsTrackStateChanged(Scst_TrackStateExtension scstTrackState) {
        Intrinsics.checkNotNullParameter(scstTrackState, "scstTrackState");
    }

    @Override
    public void onCoolerStateChange(Scst_CoolerTrackProcessingStateExtension coolerState) {
        Intrinsics.checkNotNullParameter(coolerState, "coolerState");
    }

    @Override
    public void onCoolerScanned(Scst_CoolerScanDetails coolerScan) {
        Intrinsics.checkNotNullParameter(coolerScan, "coolerScan");
    }

    @Override
    public void onCoolerUpdated(Scst_Cooler cooler) {
        Intrinsics.checkNotNullParameter(cooler, "cooler");
    }

    @Override
    public void onCoolerListRefreshed(List coolers) {
        // Raw list: only the list reference is checked, so an empty list passes and null elements
        // are not looked for.
        Intrinsics.checkNotNullParameter(coolers, "coolers");
    }

    @Override
    public void onUploadStateChange(Scst_UploadStateExtension uploadState) {
        Intrinsics.checkNotNullParameter(uploadState, "uploadState");
    }

    /**
     * Takes no argument, so this is the one callback here with nothing to check.
     */
    @Override
    public void onReferenceDataUpdated() {
    }

    @Override
    public void onSyncParametersCompleted(String controllerId) {
        // Only null is rejected; the id's content is not examined.
        Intrinsics.checkNotNullParameter(controllerId, "controllerId");
    }

    @Override
    public void onParameterSetUpdateCompleted(String controllerId) {
        Intrinsics.checkNotNullParameter(controllerId, "controllerId");
    }

    @Override
    public void onSettingChange(Scst_SettingTypes setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
    }

    @Override
    public void onGetUnclaimedCoolerIdentifiers(Scst_UnclaimedCoolerIdentifiers coolerIdentifiers) {
        Intrinsics.checkNotNullParameter(coolerIdentifiers, "coolerIdentifiers");
    }

    @Override
    public void onGetUnclaimedCoolerIdentifiersFailed(String controllerId) {
        Intrinsics.checkNotNullParameter(controllerId, "controllerId");
    }

    @Override
    public void onTemperatureCalibrationOffsetUpdated(Scst_TemperatureCalibrationSetting temperatureCalibrationOffsetSetting) {
        Intrinsics.checkNotNullParameter(temperatureCalibrationOffsetSetting, "temperatureCalibrationOffsetSetting");
    }

    @Override
    public void onAlarmSettingsUpdated(Scst_CoolerTemperatureAlarmSettings alarmSettings) {
        Intrinsics.checkNotNullParameter(alarmSettings, "alarmSettings");
    }

    @Override
    public void onGetStoreHours(Scst_CoolerStoreHours coolerStoreHours) {
        Intrinsics.checkNotNullParameter(coolerStoreHours, "coolerStoreHours");
    }

    /**
     * Only coolerStoreHours goes to Intrinsics.g; the boolean is neither passed on nor read here.
     */
    @Override
    public void onSetStoreHours(Scst_CoolerStoreHours coolerStoreHours, boolean bool) {
        Intrinsics.checkNotNullParameter(coolerStoreHours, "coolerStoreHours");
    }
}
