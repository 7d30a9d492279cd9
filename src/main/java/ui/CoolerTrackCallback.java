/*
 * Extends the SDK track callback with a nested DefaultImpls holder of static bodies, one per
 * callback. Each body takes the implementing callback as its first argument, followed by the event
 * data. Every body checks only that its object parameters are non-null, through Intrinsics, and
 * otherwise does nothing. An event routed here is therefore ignored, but a null argument still
 * fails at once, with the parameter's name in the error.
 */
package ui;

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
import com.dravalix.scs.scstracksdk.Scst_TrackCallback;
import com.dravalix.scs.scstracksdk.Scst_TrackServiceStateExtension;
import com.dravalix.scs.scstracksdk.Scst_TrackStateExtension;
import com.dravalix.scs.scstracksdk.Scst_UnclaimedCoolerIdentifiers;
import com.dravalix.scs.scstracksdk.Scst_UploadStateExtension;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * None of the DefaultImpls bodies reads the callback instance passed as its first argument.
 */
public interface CoolerTrackCallback extends Scst_TrackCallback {

    // Empty default implementations of the track callbacks.
    abstract class DefaultImpls {
        /**
         * Only the settings reference is checked; none of its values are read.
         */
        public static void onCoolerTemperatureAlarmSettings(CoolerTrackCallback coolerTrackCallback, Scst_CoolerTemperatureAlarmSettings alarmSettings) {
            Intrinsics.checkNotNullParameter(alarmSettings, "alarmSettings");
        }

        /**
         * The Bluetooth and location-service callbacks share the parameter name state, so a null
         * argument is reported under the same name in either case.
         */
        public static void onBluetoothStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_BluetoothStateExtension state) {
            Intrinsics.checkNotNullParameter(state, "state");
        }

        /**
         * Only the list reference is checked; an empty list or null elements pass, because the raw
         * List is never iterated.
         */
        public static void onCoolersUpdated(CoolerTrackCallback coolerTrackCallback, List coolers) {
            Intrinsics.checkNotNullParameter(coolers, "coolers");
        }

        public static void onCoolerScanned(CoolerTrackCallback coolerTrackCallback, Scst_CoolerScanDetails coolerScan) {
            Intrinsics.checkNotNullParameter(coolerScan, "coolerScan");
        }

        public static void onCoolerTrackProcessingStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_CoolerTrackProcessingStateExtension coolerState) {
            Intrinsics.checkNotNullParameter(coolerState, "coolerState");
        }

        public static void onCoolerUpdated(CoolerTrackCallback coolerTrackCallback, Scst_Cooler cooler) {
            Intrinsics.checkNotNullParameter(cooler, "cooler");
        }

        public static void onCoolerStoreHoursReceived(CoolerTrackCallback coolerTrackCallback, Scst_CoolerStoreHours coolerStoreHours) {
            Intrinsics.checkNotNullParameter(coolerStoreHours, "coolerStoreHours");
        }

        public static void onUnclaimedCoolerIdentifiers(CoolerTrackCallback coolerTrackCallback, Scst_UnclaimedCoolerIdentifiers coolerIdentifiers) {
            Intrinsics.checkNotNullParameter(coolerIdentifiers, "coolerIdentifiers");
        }

        /**
         * The three controller-id callbacks (received, available, updated) behave alike: any
         * non-null string, including an empty one, is accepted and ignored.
         */
        public static void onControllerIdReceived(CoolerTrackCallback coolerTrackCallback, String controllerId) {
            Intrinsics.checkNotNullParameter(controllerId, "controllerId");
        }

        public static void onLocationServiceStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_LocationServiceStateExtension state) {
            Intrinsics.checkNotNullParameter(state, "state");
        }

        public static void onLocationStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_LocationStateExtension locationState) {
            Intrinsics.checkNotNullParameter(locationState, "locationState");
        }

        public static void onOperationStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_OperationStateExtension operationState) {
            Intrinsics.checkNotNullParameter(operationState, "operationState");
        }

        public static void onControllerIdAvailable(CoolerTrackCallback coolerTrackCallback, String controllerId) {
            Intrinsics.checkNotNullParameter(controllerId, "controllerId");
        }

        /**
         * The only callback without event data, so there is nothing to check and the body is
         * empty.
         */
        public static void onEvent(CoolerTrackCallback coolerTrackCallback) {
        }

        public static void onScanStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_ScanStateExtension scanState) {
            Intrinsics.checkNotNullParameter(scanState, "scanState");
        }

        public static void onTrackServiceStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_TrackServiceStateExtension trackServiceState) {
            Intrinsics.checkNotNullParameter(trackServiceState, "trackServiceState");
        }

        /**
         * A null argument here is reported under the name scstTrackState.
         */
        public static void onTrackStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_TrackStateExtension scstTrackState) {
            Intrinsics.checkNotNullParameter(scstTrackState, "scstTrackState");
        }

        /**
         * As with the coolers list, only the map reference is checked; its keys and values are not
         * examined.
         */
        public static void onTrackStatusMapUpdated(CoolerTrackCallback coolerTrackCallback, Map trackStatusMap) {
            Intrinsics.checkNotNullParameter(trackStatusMap, "trackStatusMap");
        }

        /**
         * The boolean result is a primitive, so only the store hours object needs a null check.
         */
        public static void onCoolerStoreHoursUpdated(CoolerTrackCallback coolerTrackCallback, Scst_CoolerStoreHours coolerStoreHours, boolean result) {
            Intrinsics.checkNotNullParameter(coolerStoreHours, "coolerStoreHours");
        }

        public static void onSettingChanged(CoolerTrackCallback coolerTrackCallback, Scst_SettingTypes setting) {
            Intrinsics.checkNotNullParameter(setting, "setting");
        }

        public static void onControllerIdUpdated(CoolerTrackCallback coolerTrackCallback, String controllerId) {
            Intrinsics.checkNotNullParameter(controllerId, "controllerId");
        }

        /**
         * A null argument is reported under the name temperatureCalibrationOffsetSetting, which
         * differs from its type name.
         */
        public static void onTemperatureCalibrationSetting(CoolerTrackCallback coolerTrackCallback, Scst_TemperatureCalibrationSetting temperatureCalibrationOffsetSetting) {
            Intrinsics.checkNotNullParameter(temperatureCalibrationOffsetSetting, "temperatureCalibrationOffsetSetting");
        }

        /**
         * Like every other body here, it returns normally for any non-null state and has no side
         * effect.
         */
        public static void onUploadStateChanged(CoolerTrackCallback coolerTrackCallback, Scst_UploadStateExtension uploadState) {
            Intrinsics.checkNotNullParameter(uploadState, "uploadState");
        }
    }
}
