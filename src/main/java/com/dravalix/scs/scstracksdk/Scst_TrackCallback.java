/*
 * Receiver an app implements and passes to Scst_Track.registerCallback, and removes with
 * unRegisterCallback, to hear about SDK events. These cover state changes for authentication,
 * Bluetooth, location, scanning, upload, operation and the track service, and results for coolers,
 * store hours, settings, alarms, calibration and unclaimed cooler identifiers. Every method is
 * abstract, so an implementation must supply all of them, even as empty bodies.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public interface Scst_TrackCallback
{
    void onAlarmSettingsUpdated(Scst_CoolerTemperatureAlarmSettings alarmSettings);

    void onAuthenticationStateChange(Scst_AuthenticationState authenticationState);

    void onBluetoothStateChange(Scst_BluetoothStateExtension bluetoothState);

    void onCoolerListRefreshed(List<? extends Scst_Cooler> coolerList);

    void onCoolerScanned(Scst_CoolerScanDetails coolerScanDetails);

    void onCoolerStateChange(Scst_CoolerTrackProcessingStateExtension coolerProcessingState);

    void onCoolerUpdated(Scst_Cooler cooler);

    void onGetStoreHours(Scst_CoolerStoreHours storeHours);

    void onGetUnclaimedCoolerIdentifiers(Scst_UnclaimedCoolerIdentifiers unclaimedCoolerIdentifiers);

    /**
     * The failure variant receives only a String, unlike the identifiers object given on success.
     */
    void onGetUnclaimedCoolerIdentifiersFailed(String failedCoolerGuid);

    void onLocationServicesStateChange(Scst_LocationServiceStateExtension locationServiceState);

    void onLocationStateChange(Scst_LocationStateExtension locationState);

    void onOperationStateChange(Scst_OperationStateExtension operationState);

    void onParameterSetUpdateCompleted(String coolerGuid);

    void onReferenceDataUpdated();

    void onScanStateChanged(Scst_ScanStateExtension scanState);

    void onScsTrackServiceStateChanged(Scst_TrackServiceStateExtension trackServiceState);

    void onScsTrackStateChanged(Scst_TrackStateExtension trackState);

    /**
     * Statuses arrive as one whole map keyed by Integer, the same shape as Scst_Track.trackStatus,
     * not as one status per call.
     */
    void onScsTrackStatusChanged(Map<Integer, ? extends Scst_TrackStatus> scstTrackStatusMapOfGuidToStatus);

    /**
     * Unlike onGetStoreHours, this also receives a boolean update-pending flag.
     */
    void onSetStoreHours(Scst_CoolerStoreHours storeHours, boolean updatePending);

    void onSettingChange(Scst_SettingTypes settingChange);

    void onSyncParametersCompleted(String coolerGuid);

    void onTemperatureCalibrationOffsetUpdated(Scst_TemperatureCalibrationSetting calibrationOffset);

    void onUploadStateChange(Scst_UploadStateExtension state);
}
