package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;
import S3.n_2;

import androidx.annotation.Keep;
import androidx.lifecycle.LiveData;

import com.dravalix.scs.assettrackle.syos.SyOSControllerView;
import com.dravalix.scs.assettrackle.syos.SyOSLocationAcquisitionListener;
import com.dravalix.scs.assettrackle.syos.SyOSScannedControllerListener;
import com.dravalix.scs.assettrackle.syos.SyOSUploadListener;
import com.dravalix.scs.assettrackle.syos.SyOSUploadProgress;
import com.dravalix.scs.assettrackle.syos.SyOSUploadType;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDeviceView;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationAcquisitionListener;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconScannedDeviceListener;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadListener;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadProgress;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Represents the API to the AssetTrack SDK.
 */
@Keep
public interface Scst_Track
{
    /**
     * Aborts initialization attempts against a cooler.
     */
    void abortCurrentTrack();

    /**
     * Add listener for activation status updates
     * @param listener to add
     */
    void addActivationListener(ActivationListener listener);

    /**
     * Add a LocationAcquisitionListener for updates on the iBeacon's Location Acquisition status
     * @param locationAcquisitionListener to add
     */
    void addIBeaconLocationAcquisitionListener(IBeaconLocationAcquisitionListener locationAcquisitionListener);

    /**
     * Add an iBeaconUploadListener for iBeacon uploads.
     * @param iBeaconUploadListener to add
     */
    void addIBeaconUploadListener(IBeaconUploadListener iBeaconUploadListener);

    /**
     * Add listener for notifications concerning change of activated bottlers.
     * @param listener to add
     */
    void addOnChangeActivatedBottlersListener(OnChangeActivatedBottlersListener listener);

    /**
     * Add a Scst_OnSyncFcmTokenListener for FCM token sync updates.
     * @param scstOnSyncFcmTokenListener to add
     */
    void addOnSyncFcmTokenListener(Scst_OnSyncFcmTokenListener scstOnSyncFcmTokenListener);

    /**
     * Attach the OnToggleForcedUploadingOverWiFiOnlyListener
     * @param listener to add
     */
    void addOnToggleForcedUploadingOverWiFiOnlyListener(OnToggleForcedUploadingOverWiFiOnlyListener listener);

    /**
     * Attach the OnToggleIBeaconDataCollectionEnabledListener
     * @param listener to add
     */
    void addOnToggleIBeaconDataCollectionEnabledListener(OnToggleIBeaconDataCollectionEnabledListener listener);

    /**
     * Add listener for multi-bottler enabled status updates
     * @param listener to add
     */
    void addOnToggleMultiBottlerEnabledListener(OnToggleMultiBottlerEnabledListener listener);

    /**
     * Add a PushNotificationSupportedListener for notifications about pushNotificationSupported
     * Device-specific FCM token updates.
     * @param listener to add
     */
    void addOnTogglePushNotificationSupportedListener(Scst_OnTogglePushNotificationSupportedListener listener);

    /**
     * Attach the OnToggleSyosDataCollectionEnabledListener
     * @param listener to add
     */
    void addOnToggleSyosDataCollectionEnabledListener(OnToggleSyosDataCollectionEnabledListener listener);

    /**
     * Attach the ScannedDeviceListener and monitor while attached
     * @param listener to add
     */
    void addScannedIBeaconDeviceListener(IBeaconScannedDeviceListener listener);

    /**
     * Attach the ScannedControllerListener and monitor while attached
     * @param listener to add
     */
    void addScannedSyosControllerListener(SyOSScannedControllerListener listener);

    /**
     * Add a SyosLocationAcquisitionListener for updates on the Syos Location Acquisition status
     * @param syosLocationAcquisitionListener to add
     */
    void addSyosLocationAcquisitionListener(SyOSLocationAcquisitionListener syosLocationAcquisitionListener);

    /**
     * Add a SyosUploadListener for Syos uploads.
     * @param syosUploadListener to add
     */
    void addSyosUploadListener(SyOSUploadListener syosUploadListener);

    /**
     * Add a TrackingPausedListener to listen for tracking paused status changes for various reasons.
     * @param listener
     */
    void addTrackingPausedListener(TrackingPausedListener listener);

    /**
     * Claims a cooler with the cloud service so it can be used
     * by this controller.
     * Note: Runs asynchronously.
     * @param request Includes details required by the server for claiming this cooler.
     * @param continuation for coroutines.
     * @return A response from calling the server
     * @throws ScstException2 If the SDK was unable to retrieve the cooler
     */
    Object claimCooler(Scst_ClaimControllerRequest request,
                       Continuation continuation) throws ScstException2;

    /**
     * Begins creation of a new account in the cloud system.  Required are the first and
     * last name, email address, and phone number strings, as well as the
     * char array pin for user authentication.
     *
     * Note: Runs asynchronously
     *
     * @param firstName
     * @param lastName
     * @param email
     * @param phone
     * @param pin
     * @return the response object from the request to create the account
     * @throws IOException
     */
    Scst_TrackResponse<?> createAccount(String firstName, String lastName, String email, String phone,
                                        char[] pin) throws IOException;

    /**
     * Creates a new outlet for use by the Storekeeper solution.
     * @param name
     * @param type
     * @return the response object from the request to create the outlet.
     */
    Scst_TrackResponse<?> createOutlet(String name, String type);

    /**
     * <p>Marks a known bottler as deactivated.</p>
     * @param scstBottler The bottler being deactivated
     */
    void deactivate(Integer scstBottler);

    /**
     * Remove the bottler id from the SharedPrefs list of activated bottlers.
     * @param scstBottler The scstBottler to be deactivated
     */
    void deactivateBottlerLocally(Integer scstBottler);

    /**
     * Delete the cooler specified by the given cooler GUID. Only can be deleted by the cooler owner
     * once it's been removed from the outlet.
     * Note: To be an owner, the cooler must have a serial number on it and be assigned to the
     * logged-in user. (The user is the owner).
     * @param coolerGuid the cooler GUID identifying the cooler that is to be removed from
     *                   the local user's list of assigned coolers, and, by extension, deleted from
     *                   the cloud service itself.
     * @return the response object from the server
     */
    Scst_TrackResponse<?> deleteCooler(String coolerGuid);

    /**
     * Attempts to delete the saved FCM token for push notifications.
     */
    void deleteFcmToken();

    /**
     * Delete locally and on the server the details of the current authenticated user.
     * @param email
     * @param password
     * @param pin
     * @param callback Object that implements the callback interface with a method that will be
     * called when the response has been received from the server. The call will be executed on a
     * background thread and the callback object is responsible for marshalling the result onto
     * the main thread if needed.
     */
    void deleteUserAccount(String email, String password, char[] pin,
                           DeleteAccountResponseCallback callback);

    /**
     * <p>Disconnect from the currently connected cooler.</p>
     * <p>Invoked by the caller when it no longer requires tracking data to be collected from
     * the controller.</p>
     * @param coolerGuid
     * @throws ScstException2
     */
    void disconnectCooler(String coolerGuid) throws ScstException2;

    /**
     * Forces the server to create a SYOS download.
     */
    void forceSyosDownload();

    /**
     * Begins a "forgot password" process that will cause the user's
     * email address to be sent a token that can be used to reset ("change")
     * the password through a call to {@code resetPassword()}. The token
     * expires after a period of time unknown by the caller.
     * <p>
     * Note: Runs asynchronously.
     * @param email
     * @return The response object from the server.
     */
    Scst_TrackResponse<?> forgotPassword(String email);

    /**
     * Begins a "forgot PIN" process that will cause the user's
     * email address to be sent a token that can be used to change the
     * PIN through a call to {@code login()}.
     * <p>
     * Note: Runs asynchronously.
     * @return The response object from the server.
     */
    Scst_TrackResponse<?> forgotPin();

    /**
     * Return a list of activated bottlers.
     * @return List<ActivatedBottlerInfo>
     */
    List<ActivatedBottlerInfo> getActivatedBottlers();

    /**
     * <p>Returns the list of alarms posted by the given cooler.<p>
     *
     * @param coolerGuid
     * @return The list of alarms that have been posted by the cooler.
     */
    List<AlarmRecord> getAlarmHistory(String coolerGuid);

    /**
     * Returns the list of coolers that can be activated based on the details of the
     * cloud-based assigned coolers for the user of the SDK.  This list is limited to
     * coolers that have a non-blank serial number.
     * @return A livedata of objects that contain just the details about coolers which can be activated.
     */
    LiveData getAvailableCoolers();

    /**
     * Returns a map of available Cooler Settings.
     * @return A <Integer, Scst_Settings> map of settings.
     */
    Map<Integer, Scst_Settings> getAvailableSettings();

    /**
     * Returns the list of softmode information for all possible softmode combinations.
     * <p>
     * Note: Enabled only for AppType STOREKEEPER.
     * @return The list of Scst_SupportedSoftMode objects
     */
    List<Scst_SupportedSoftMode> getAvailableSoftModes();

    /**
     * Returns the average value for the specified statistic.
     * Note: Runs asynchronously.
     * @param coolerGuid cooler guid
     * @param submitTime the submit time of the stat, in seconds since January 1, 1970
     * @param statInterestedIn the statistic about which information is being requested
     * @return The average value of the stat since the given submit time.
     */
    Scst_TrackResponse<Double> getAverageStatValue(String coolerGuid, int submitTime,
                                                   Scst_CoolerStatisticTypes statInterestedIn);

    /**
     * Returns the base URL for the cloud service.
     * @return the cloud service base URL.
     * @throws MalformedURLException
     */
    URL getBaseUrl() throws MalformedURLException;

    /**
     * The bottler name
     */
    String getBottlerName();

    /**
     * Requires device activation. Returns the Scst_Cooler associated with the
     * given cooler GUID.
     * @return A Scst_Cooler object, or null
     */
    Scst_Cooler getCooler(String coolerGuid);

    /**
     * <p>Returns statistical data from the controller for a specified statisticToRetrieve type
     * from a given start time to a given end time.</p>
     * <p>Note: Runs asynchronously</p>
     * @param coolerGuid
     * @param startTime
     * @param endTime
     * @param statisticToRetrieve
     * @return the server response in a Scst_TrackResponse object containing the statistics.
     */
    Scst_TrackResponse<List<Scst_CoolerStatistic>> getCoolerHistoricalValues(String coolerGuid,
                                                                             Date startTime,
                                                                             Date endTime,
                                                                             Scst_CoolerStatisticTypes statisticToRetrieve);

    /**
     * <p>Returns statistical data from the controller for several specified
     * statistics for a given time window.</p>
     * <p>Note: Runs asynchronously</p>
     * @param coolerGuid the GUID of the cooler from which statistics are to be retrieved
     * @param startTime Date object for window start time
     * @param endTime Date object for window end time
     * @param statisticsToRetrieve Array of predefined statistics
     * @return The stats in a response object
     */
    Scst_TrackResponse<List<Scst_CoolerStatistic>> getCoolerHistoricalValues(String coolerGuid,
                                                                             Date startTime,
                                                                             Date endTime,
                                                                             Scst_CoolerStatisticTypes[] statisticsToRetrieve);

    /**
     * <p>Return a list of cooler models filtered by cooler type.</p>
     * @param coolerType
     * @return the cooler models filtered by type.
     */
    List<Scst_CoolerModel> getCoolerModels(String coolerType);

    /**
     * Returns a list of the cached information about coolers assigned to the current user.
     * @return The list of cooler details
     */
    List<Scst_Cooler> getCoolers();

    /**
     * Returns a list of coolers belonging to an outlet.
     * @return A list of Scst_Cooler objects
     */
    List<Scst_Cooler> getCoolersForOutlet(String outletGuid);

    /**
     * Returns list of states for coolers scanned and processed within the given time period. If
     * there are several scan events in that period, then there will be several
     * Scst_CoolerTrackProcessingStateExtension objects in the list - one for every scan that
     * matches from each scanned cooler.
     * @param duration the length of the time period
     * @param units the unit of the duration
     * @return List<Scst_CoolerTrackProcessingStateExtension>
     */
    List<Scst_CoolerTrackProcessingStateExtension> getCoolersScannedInTimePeriod(long duration, TimeUnit units);

    /**
     * Returns list of states for coolers scanned and processed since the given epoch milliseconds timestamp. If there are several
     * scan events since then, then there will be several Scst_CoolerTrackProcessingStateExtension
     * objects in the list - one for every scan that matches from each scanned cooler.
     * @param epochTimestamp the timestamp to use to retrieve states of coolers found since that time
     * @return List<Scst_CoolerTrackProcessingStateExtension>
     */
    List<Scst_CoolerTrackProcessingStateExtension> getCoolersScannedSince(long epochTimestamp);

    /**
     * Returns the current iBeacon location acquisition result
     * @return Location result
     */
    IBeaconLocationAcquisitionListener.LocationResult getCurrentIBeaconLocation();

    /**
     * Returns a current, mutable map of the current upload progress details (key=upload mode,
     * value=upload progress details object).
     * @return Map of upload mode -> upload progress
     */
    Map<IBeaconUploadType, IBeaconUploadProgress> getCurrentIBeaconUploadProgresses();

    /**
     * Returns the current Syos location acquisition result
     * @return Location result
     */
    SyOSLocationAcquisitionListener.LocationResult getCurrentSyosLocation();

    /**
     * Returns a current, mutable map of the current upload progress details (key=upload mode,
     * value=upload progress details object).
     * @return Map of upload mode -> upload progress
     */
    Map<SyOSUploadType, SyOSUploadProgress> getCurrentSyosUploadProgresses();

    /**
     * When blocking connections, attempts from SyOS or Track to
     * connect to a cooler when a connection is already open will end up
     * terminating the controller to track connection if this option is selected.
     * @return Setting to disallow controller to track connections.
     */
    boolean getDisallowBtConnections();

    /**
     * Returns the option to forced uploads over wifi only even if admin override is not set
     */
    boolean getForcedUploadingOverWiFiOnly();

    /**
     * Return the current status of IBeacon data collection
     * @return if IBeacon data collection is enabled
     */
    boolean getIBeaconDataCollectionEnabled();

    /**
     * Returns whether the IBeacon service has enabled location acquisition.
     * @return Whether IBeacon location acquisition has been started
     */
    boolean getIBeaconLocationAcquisitionStarted();

    /**
     * <p>Returns the time of the last data item that a controller has created for a given
     * statistic type. This is the latest item that will have been stored on the central repository,
     * <i>but not necessarily cached locally</i>.</p>
     * Note: Runs asynchronously.
     * @param coolerGuid
     * @param statToCheck
     * @return Response object containing the last data item time
     */
    Scst_TrackResponse<Long> getLastDataItemTime(String coolerGuid, Scst_CoolerStatisticTypes statToCheck);

    /**
     * Retrieves the cached timestamp of when a device registration token was
     * last synced with the server.  The timestamp corresponds to milliseconds
     * elapsed since January 1, 1970 at 00:00.00 UTC time.
     *
     * @return Long millisecond counts
     */
    Long getLastSyncedFcmTokenTimestamp();

    /**
     * Returns the Return Air Temperature that was collected as an average (all return air samples averaged)
     * in the most recent statistics upload that was done.
     * @param guid
     * @return the average return air temperature value
     */
    Scst_TrackResponse<n_2> getLatestAverageReturnAirTemperature(String guid);

    /**
     * Returns the latest state of the Location status transitions.
     * @return The Scst_LocationStateExtension object with the latest state details
     */
    Scst_LocationStateExtension getLatestLocationState();

    /**
     * Returns the latest operation state.
     * @return The most recent Scst_OperationStateExtension transition object
     */
    Scst_OperationStateExtension getLatestOperationState();

    /**
     * Returns the latest state of the Scan process state transitions.
     * @return The Scst_ScanStateExtension object with the latest state details
     */
    Scst_ScanStateExtension getLatestScanState();

    /**
     * Returns the latest state of the Upload status transitions.
     * @return The Scst_UploadStateExtension object with the latest state details
     */
    Scst_UploadStateExtension getLatestUploadState();

    /**
     * Returns the current state of location services (the main ability to discern location on
     * the Android device)
     * @return Scst_LocationServiceState object with current state
     */
    Scst_LocationServiceStateExtension getLocationServicesState();

    /**
     * Returns the log
     */
    List<Scst_LogItem> getLog();

    /**
     * Retrieves the last cached multiBottler setting.
     * @return Multi-bottler enabled status
     */
    boolean getMultiBottlerEnabled();

    /**
     * Returns the list of outlet types.
     *
     * Note: Enabled only for AppType STOREKEEPER.
     * @return list of outlet types
     */
    List<String> getOutletTypes();

    /**
     * Returns the list of outlets associated with currently authenticated
     * user.
     *
     * Note: Enabled only for AppType STOREKEEPER.
     *
     * Note: This method should be used to obtain the list of outlets <i>after</i> a successful
     * callback to the {@code setPin()} or {@code login()} methods.
     *
     * @return The list of Scst_Outlet objects associated with the current authenticated
     * user.
     */
    List<Scst_Outlet> getOutlets();


    /**
     * Returns the list of product types associated with the given outlet.
     *
     * Note: Enabled only for AppType STOREKEEPER.
     *
     * Note: This method should be used to obtain the list of product types <i>after</i> a successful
     * callback to the {@code setPin()} or {@code login()} methods.
     *
     * @return The list of Scst_ProductType objects associated with the given outlet.
     */
    List<Scst_ProductType> getProductTypes(String outletGuid);

    /**
     * Returns whether push notification is supported by the Track library.
     * @return Push notification supported state
     */
    boolean getPushNotificationSupported();

    /**
     * Retrieves the saved FCM token, if it has been saved.
     * @return A string containing the token, or null if not found or supported.
     */
    String getSavedFcmToken();

    /**
     * Whether scanning may be performed at any time of day.
     */
    boolean getScanAnytime();

    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may commence.
     */
    int getScanFromHourOfDay();

    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may cease.
     */
    int getScanToHourOfDay();

    /**
     * Lists the iBeacon devices discovered so far in this iteration of the BLE scan.
     *
     * @return Returns the set of devices found this far for given parameters. Can be null.
     */
    List<IBeaconDeviceView> getScannedIBeaconDevices();

    /**
     * Lists the controllers discovered so far in this iteration of the BLE scan.
     *
     * @return Returns the set of controllers found this far for given parameters. Can be null.
     */
    List<SyOSControllerView> getScannedSyosControllers();

    /**
     * Returns the scs-track project version info
     * @return version info
     */
    String getScsTrackVersionInfo() ;

    /**
     * Returns the global or cooler-specific setting of the given type.
     * @return The value of the desired setting.
     */
    <T extends Scst_Settings> T getSetting(Scst_SettingTypes settingType);

    /**
     * Issues a request to the server to retrieve the cooler's digitally stored
     * store hours.
     * @param coolerGuid
     * @param forceRefresh
     */
    void getStoreHours(String coolerGuid, boolean forceRefresh);

    /**
     * Returns whether syos data collection has been enabled.
     * @return Enabled status of syos data collection
     */
    boolean getSyosDataCollectionEnabled();

    /**
     * Returns whether the Syos service has enabled location acquisition.
     * @return Whether Syos location acquisition has been started
     */
    boolean getSyosLocationAcquisitionStarted();

    /**
     * Returns the temperature alarm settings for the given cooler.
     * @param coolerGuid Cooler GUID to retrieve alarm settings.
     * @return Alarm settings for the cooler.
     */
    Scst_CoolerTemperatureAlarmSettings getTemperatureAlarm(String coolerGuid);

    /**
     * Retrieves the temperature calibration offset that is used by the SDK to
     * translate raw temperature readings from a controller into a calibrated
     * value.
     *
     * @param coolerGuid
     * @return the temperature calibration setting of the cooler
     */
    Scst_TemperatureCalibrationSetting getTemperatureCalibrationOffset(String coolerGuid);

    /**
     * Returns the current total of the values for the specified statistic.
     * @param coolerGuid cooler guid
     * @param submitTime the submit time of the stat, in seconds since January 1, 1970
     * @param statInterestedIn the statistic about which information is being requested
     * @return The total value of the stat since the given submit time.
     * <b><i>Asynchronous</i></b>
     */
    Scst_TrackResponse<Double> getTotalStatValue(String coolerGuid, int submitTime,
                                                 Scst_CoolerStatisticTypes statInterestedIn);

    /**
     * Returns a current, mutable map of the current track statuses (key=target id, value=track status)
     * @return Map of cooler id -> cooler status
     */
    Map<Integer, Scst_TrackStatus> getTrackStatus();

    /**
     * Returns the current paused tracking state.
     * @return TrackingPausedInfo describing object
     */
    TrackingPausedInfo getTrackingPausedInfo();

    /**
     * Issues a request to the server to retrieve the unclaimed cooler
     * identifiers for the outlet with the given outletId.  OutletId must be obtained
     * through a call to the getOutlets() as well.
     * @param outletId
     */
    void getUnclaimedCoolerDetails(String outletId) throws ScstException2;

    /**
     * Indicates if uploads should only be attempted over wifi
     * @return Whether uploads should only be attempted over wifi
     */
    boolean getUploadOverWiFiOnly();

    /**
     * Returns current user (asynchronously)
     */
    Scst_TrackResponse<Scst_User> getUserDetails();

    /**
     * Returns whether the current bottler device is activated.
     * @return Whether the device is associated with a bottler
     */
    boolean isActivated();

    /**
     * Indicates whether the device's Bluetooth is on or not.
     * @return Bluetooth on status in the form of a boolean
     */
    boolean isBluetoothOn();

    /**
     * Indicates whether the SDK should allow for the enabling and disabling of scanning and uploading processes.
     * @return Whether the SDK allows bluetooth scanning
     */
    boolean isBluetoothScanningEnabled();

    /**
     * Issues a request to the server to determine whether
     * the cooler with the given cooler GUID is available (i.e. is in the possession of
     * the currently authenticated user).
     * <p>
     * Note: Runs asynchronously.
     * @param coolerGuid
     * @return the response object containing the availability of the cooler
     * @throws ScstException2
     */
    Scst_TrackResponse<Boolean> isCoolerAvailable(String coolerGuid) throws ScstException2;

    /**
     * Used to determine network connectivity.
     * @return Network connected status
     */
    boolean isNetworkAvailable();

    /**
     * Returns whether a PIN has been set for the current user on this device.
     * @return The current pin state
     */
    boolean isPinSet();

    /**
     * Returns whether the SDK's exposed settings should be enabled or disabled, based on possession
     * by a bottler.
     * @return
     */
    boolean isSettingsEnabled();

    /**
     * Performs login on the cloud service.
     * <p>
     * Note: Runs asynchronously.
     * @param email
     * @param password
     * @param pin
     * @return the response object from the server
     * @throws IOException
     */
    Scst_TrackResponse<?> login(String email, String password, char[] pin) throws IOException;

    /**
     * Performs login for the current user using the given PIN.
     * <p>
     * Note: Runs asynchronously.
     * @param pin
     * @return the response object of the login attempt
     */
    Scst_TrackResponse<?> loginWithPin(char[] pin);

    /**
     * Synchronously refreshes the assigned coolers on the current instance of the SDK's
     * operating database. Should be invoked from a background thread.
     * @return
     */
    boolean refreshAssignedCoolers();

    /**
     * Requests the server for reference data used by the Track service
     * for cooler models, controller types, etc.
     *
     * This method will cause the {@code onReferenceDataUpdated()}
     * method to be invoked on a registered callback eventually (if the call
     * to the server is successful).
     *
     * Note: Run asynchronously.
     */
    void refreshServerData();

    /**
     * Tell the SDK to register a callback for receiving status updates through
     * the Scst_TrackCallback interface.
     * @param scstTrackCallback callback to register
     * @param <T> should be of a type extended from Scst_TrackCallback
     */
    <T extends Scst_TrackCallback> void registerCallback(T scstTrackCallback);

    /**
     * Registers a callback for receiving relatively verbose logging during operation of the SDK.
     * @param logCallback
     */
    void registerLogCallback(Scst_LogCallback logCallback);

    /**
     * Removes a listener for activation status updates
     * @param listener to remove
     */
    void removeActivationListener(ActivationListener listener);

    /**
     * Removes the LocationAcquisitionListener previously attached.
     * @param locationAcquisitionListener to remove
     */
    void removeIBeaconLocationAcquisitionListener(IBeaconLocationAcquisitionListener locationAcquisitionListener);

    /**
     * Removes an iBeaconUploadListener from iBeacon Data Uploads.
     * @param iBeaconUploadListener to remove IBeacon Data Uploads.
     */
    void removeIBeaconUploadListener(IBeaconUploadListener iBeaconUploadListener);

    /**
     * Remove the OnChangeActivatedBottlersListener
     * @param listener to remove
     */
    void removeOnChangeActivatedBottlersListener(OnChangeActivatedBottlersListener listener);

    /**
     * Removes a Scst_OnSyncFcmTokenListener.
     * @param scstOnSyncFcmTokenListener that was added by another caller
     */
    void removeOnSyncFcmTokenListener(Scst_OnSyncFcmTokenListener scstOnSyncFcmTokenListener);

    /**
     * Remove the OnToggleForcedUploadingOverWiFiOnlyListener
     * @param listener to remove
     */
    void removeOnToggleForcedUploadingOverWiFiOnlyListener(OnToggleForcedUploadingOverWiFiOnlyListener listener);

    /**
     * Remove the OnToggleIBeaconDataCollectionEnabledListener
     * @param listener to remove
     */
    void removeOnToggleIBeaconDataCollectionEnabledListener(OnToggleIBeaconDataCollectionEnabledListener listener);

    /**
     * Remove the listener for status updates regarding multi-bottling
     * @param listener to remove
     */
    void removeOnToggleMultiBottlerEnabledListener(OnToggleMultiBottlerEnabledListener listener);

    /**
     * Removes a Scst_OnTogglePushNotificationSupportedListener that was added by another caller
     */
    void removeOnTogglePushNotificationSupportedListener(Scst_OnTogglePushNotificationSupportedListener listener);

    /**
     * Remove the OnToggleSyosDataCollectionEnabledListener
     * @param listener to remove
     */
    void removeOnToggleSyosDataCollectionEnabledListener(OnToggleSyosDataCollectionEnabledListener listener);

    /**
     * Remove the ScannedDeviceListener
     * @param listener to remove
     */
    void removeScannedIBeaconDeviceListener(IBeaconScannedDeviceListener listener);

    /**
     * Remove the ScannedControllerListener
     * @param listener to remove
     */
    void removeScannedSyosControllerListener(SyOSScannedControllerListener listener);

    /**
     * Removes a SyosLocationAcquisitionListener previously attached.
     * @param syosLocationAcquisitionListener to remove
     */
    void removeSyosLocationAcquisitionListener(SyOSLocationAcquisitionListener syosLocationAcquisitionListener);

    /**
     * Removes a SyosUploadListener from Syos Data Uploads.
     * @param syosUploadListener to remove Syos Data Uploads.
     */
    void removeSyosUploadListener(SyOSUploadListener syosUploadListener);

    /**
     * Removes a TrackingPausedListener previously added.
     * @param listener
     */
    void removeTrackingPausedListener(TrackingPausedListener listener);

    /**
     * Makes a request to the cloud service to reset the password for the user.
     *
     * Note: Runs asynchronously.
     * @param username
     * @param password
     * @return the response object from the server
     * @throws IOException
     */
    Scst_TrackResponse<?> resetPassword(String username, String password) throws IOException;

    /**
     * Restart the bluetooth scanner.
     */
    void restartBluetoothScanner();

    /**
     * Saves the current device-specific FCM token.
     * @param token
     */
    void saveFcmToken(String token);

    /**
     * Flag indicating whether the SDK should allow for the enabling and disabling of scanning
     * and uploading processes.
     * @param isScanningEnabled
     */
    void setBluetoothScanningEnabled(boolean isScanningEnabled);

    /**
     * Associate the given cooler with the given outlet.
     * @param coolerGuid
     * @param outletGuid
     * @return the response object from the server
     */
    Scst_TrackResponse<?> setCoolerOutlet(String coolerGuid, String outletGuid);

    /**
     * When blocking connections, attempts from SyOS or Track to
     * connect to a cooler when a connection is already open will end up
     * terminating the controller to track connection if this option is selected.
     * @param disallowBTConnection Setting to disallow controller to track connections.
     */
    void setDisallowBtConnections(boolean disallowBTConnection);

    /**
     * Sets the DontTrackList to the list specified. When this sdk receives a ScanDetails object,
     * it will remove it
     * entirely if it's in this list.
     * @param dontTrackList
     */
    void setDontTrackList(Set<String> dontTrackList);

    /**
     * Sets a local name for a cooler. It does not get sent to the cloud but makes it easy
     * to identify the cooler throughout the APIs.
     * @param coolerGuid
     * @param newLocalName
     * @return the response object of the update
     * @throws ScstException2
     */
    Scst_TrackResponse<?> setLocalCoolerName(String coolerGuid, String newLocalName) throws ScstException2;

    /**
     * Sets the PIN for the currently authenticated user.
     * <p>
     * Note: Runs asynchronously.
     * @param pin
     * @return the response object of the request
     */
    Scst_TrackResponse<?> setPin(char[] pin);

    /**
     * Sets whether scanning may be performed at any time of day.
     */
    void setScanAnytime(boolean isScanAnywhere);

    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may commence.
     *
     * @param startScanFromHourOfDay
     */
    void setScanFromHourOfDay(int startScanFromHourOfDay);

    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may cease.
     *
     * @param stopScanAfterHourOfDay
     */
    void setScanToHourOfDay(int stopScanAfterHourOfDay);

    /**
     * Sets the internal state of the controller so that the next controller scan will result
     * in the configuration of the softmode (features) bitmask flags associated with each softmode
     * id passed in.
     *
     * @param cooler
     * @param modeIds
     * @param value
     */
    void setSoftMode(String cooler, List<String> modeIds, boolean value);

    /**
     * <p>Sets the given store hours on the given cooler.</p>
     * @param coolerGuid
     * @param storeHours
     */
    void setStoreHours(String coolerGuid, Collection<? extends Scst_StoreHours> storeHours);

    /**
     * Sets the temperature alarm settings for the given cooler.
     * @param coolerGuid Cooler GUID to set alarm settings.
     * @param alarmEnabled Alarm enabled status
     * @param upperLimitTemperature Upper alarm limit
     * @param lowerLimitTemperature Lower alarm limit
     * @param delayMinutes Alarm delay in minutes
     * @return New alarm settings, or null if unable to set.
     */
    Scst_CoolerTemperatureAlarmSettings setTemperatureAlarm(String coolerGuid, boolean alarmEnabled,
                                                            Double upperLimitTemperature,
                                                            Double lowerLimitTemperature,
                                                            Integer delayMinutes);

    /**
     * Sets temperature calibration offset that should be used by the
     * SDK to alter raw temperature values from the controller.
     *
     * @param coolerGuid
     * @param calibrationOffset
     * @return the temperature calibration setting of the cooler
     */
    Scst_TemperatureCalibrationSetting setTemperatureCalibrationOffset(String coolerGuid, double calibrationOffset);

    /**
     * Sets the minimum and maximum target temperatures for the given cooler. Both doubles are
     * taken in the unit named by temperatureUnit.
     */
    void setTemperatureSettings(String coolerGuid, String temperatureUnit, double minimumTarget,
                                double maximumTarget);

    /**
     * Sets whether uploads should only be attempted over wifi
     * @param uploadOverWiFiOnly
     */
    void setUploadOverWiFiOnly(boolean uploadOverWiFiOnly);

    /**
     * Used by clients to start a new activation for the current instance of the Storekeeper
     * bottler device.  Activation status changes are communicated to the ActivationListener.
     * @param activationCode
     */
    void startActivation(String activationCode);

    /**
     * Instructs the SDK to attempt to connect to whatever device is selected for continuous or
     * demand-based upload.
     */
    boolean startManualConnection();

    /**
     * Immediately starts a single track with the given cooler.
     * @param coolerGuid The GUID of the cooler to start manual connection with
     */
    boolean startManualConnection(String coolerGuid);

    /**
     * Updates the local view of the cooler's parameter set from the central repository.
     *
     * Note: Runs asynchronously.
     * @param coolerGuid
     * @param updateControllerIfNeeded
     * @throws ScstException2
     */
    void syncControllerParameters(String coolerGuid, boolean updateControllerIfNeeded) throws ScstException2;

    /**
     * Tell the SDK to remove a previously registered callback
     * @param scstTrackCallback
     */
    <T extends Scst_TrackCallback> void unRegisterCallback(T scstTrackCallback);

    /**
     * Unregisters a callback for receiving verbose logging during operation of the SDK.
     * @param logCallback
     */
    void unRegisterLogCallback(Scst_LogCallback logCallback);

    /**
     * Updates the user's cloud-based account details.
     * <p>
     * Note: Runs asynchronously.
     * @param firstName
     * @param lastName
     * @param email
     * @param phone
     * @param optionalPin
     * @return the response object from the server
     */
    Scst_TrackResponse<?> updateUserAccount(String firstName,
                                            String lastName,
                                            String email,
                                            String phone,
                                            char[] optionalPin);

    /**
     * Updates the cooler id for the target cooler
     * @param coolerGuid
     * @param newId the new ID to set for the given cooler
     * @return the response object of the update
     */
    Scst_TrackResponse<?> updateCoolerId(String coolerGuid, String newId);

    /**
     * Updates the cooler model of the target cooler.
     * @param coolerGuid
     * @param coolerModel
     * @return the response object of the update
     */
    Scst_TrackResponse<?> updateCoolerModel(String coolerGuid, String coolerModel);

    /**
     * Updates the OEM serial number of the target cooler.
     * @param coolerGuid
     * @param oemSerialNumber
     * @return the response object of the update
     */
    Scst_TrackResponse<?> updateOemSerial(String coolerGuid, String oemSerialNumber);

    /**
     * Updates an existing outlet for use by the Storekeeper solution.
     * @param outletId
     * @param name
     * @param type
     * @return the response object from the request to update the outlet.
     */
    Scst_TrackResponse<?> updateOutlet(String outletId, String name, String type);

    /**
     * Updates the given GLOBAL setting immediately.
     * @param settingType
     * @param newSettingValue
     * @return whether the setting was updated
     */
    <T> boolean updateSetting(Scst_SettingTypes settingType, T newSettingValue);

    /**
     * Receives the result of a delete account request, telling the caller whether or not
     * it succeeded.
     */
    @Keep
    public interface DeleteAccountResponseCallback {
        /**
         * Called with the outcome of deleteUserAccount on a background thread. The implementer
         * must move the result to the main thread before touching UI.
         */
        void onResponse(boolean isSuccessfullyDeleted);
    }

}
