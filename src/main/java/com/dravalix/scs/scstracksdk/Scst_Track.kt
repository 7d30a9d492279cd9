package com.dravalix.scs.scstracksdk


import androidx.annotation.Keep
import androidx.lifecycle.LiveData

import com.dravalix.scs.assettrackle.syos.SyOSControllerView
import com.dravalix.scs.assettrackle.syos.SyOSLocationAcquisitionListener
import com.dravalix.scs.assettrackle.syos.SyOSScannedControllerListener
import com.dravalix.scs.assettrackle.syos.SyOSUploadListener
import com.dravalix.scs.assettrackle.syos.SyOSUploadProgress
import com.dravalix.scs.assettrackle.syos.SyOSUploadType
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDeviceView
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationAcquisitionListener
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconScannedDeviceListener
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadListener
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadProgress
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadType

import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Represents the API to the AssetTrack SDK.
 */
@Keep
interface Scst_Track {
    /**
     * Aborts initialization attempts against a cooler.
     */
    fun abortCurrentTrack()

    /**
     * Add listener for activation status updates
     * @param listener to add
     */
    fun addActivationListener(listener: ActivationListener)

    /**
     * Add a LocationAcquisitionListener for updates on the iBeacon's Location Acquisition status
     * @param locationAcquisitionListener to add
     */
    fun addIBeaconLocationAcquisitionListener(locationAcquisitionListener: IBeaconLocationAcquisitionListener)

    /**
     * Add an iBeaconUploadListener for iBeacon uploads.
     * @param iBeaconUploadListener to add
     */
    fun addIBeaconUploadListener(iBeaconUploadListener: IBeaconUploadListener)

    /**
     * Add listener for notifications concerning change of activated bottlers.
     * @param listener to add
     */
    fun addOnChangeActivatedBottlersListener(listener: OnChangeActivatedBottlersListener)

    /**
     * Add a Scst_OnSyncFcmTokenListener for FCM token sync updates.
     * @param scstOnSyncFcmTokenListener to add
     */
    fun addOnSyncFcmTokenListener(scstOnSyncFcmTokenListener: Scst_OnSyncFcmTokenListener)

    /**
     * Attach the OnToggleForcedUploadingOverWiFiOnlyListener
     * @param listener to add
     */
    fun addOnToggleForcedUploadingOverWiFiOnlyListener(listener: OnToggleForcedUploadingOverWiFiOnlyListener)

    /**
     * Attach the OnToggleIBeaconDataCollectionEnabledListener
     * @param listener to add
     */
    fun addOnToggleIBeaconDataCollectionEnabledListener(listener: OnToggleIBeaconDataCollectionEnabledListener)

    /**
     * Add listener for multi-bottler enabled status updates
     * @param listener to add
     */
    fun addOnToggleMultiBottlerEnabledListener(listener: OnToggleMultiBottlerEnabledListener)

    /**
     * Add a PushNotificationSupportedListener for notifications about pushNotificationSupported
     * Device-specific FCM token updates.
     * @param listener to add
     */
    fun addOnTogglePushNotificationSupportedListener(listener: Scst_OnTogglePushNotificationSupportedListener)

    /**
     * Attach the OnToggleSyosDataCollectionEnabledListener
     * @param listener to add
     */
    fun addOnToggleSyosDataCollectionEnabledListener(listener: OnToggleSyosDataCollectionEnabledListener)

    /**
     * Attach the ScannedDeviceListener and monitor while attached
     * @param listener to add
     */
    fun addScannedIBeaconDeviceListener(listener: IBeaconScannedDeviceListener)

    /**
     * Attach the ScannedControllerListener and monitor while attached
     * @param listener to add
     */
    fun addScannedSyosControllerListener(listener: SyOSScannedControllerListener)

    /**
     * Add a SyosLocationAcquisitionListener for updates on the Syos Location Acquisition status
     * @param syosLocationAcquisitionListener to add
     */
    fun addSyosLocationAcquisitionListener(syosLocationAcquisitionListener: SyOSLocationAcquisitionListener)

    /**
     * Add a SyosUploadListener for Syos uploads.
     * @param syosUploadListener to add
     */
    fun addSyosUploadListener(syosUploadListener: SyOSUploadListener)

    /**
     * Add a TrackingPausedListener to listen for tracking paused status changes for various reasons.
     * @param listener
     */
    fun addTrackingPausedListener(listener: TrackingPausedListener)

    /**
     * Claims a cooler with the cloud service so it can be used
     * by this controller.
     * Note: Runs asynchronously.
     * @param request Includes details required by the server for claiming this cooler.
     * @param continuation for coroutines.
     * @return A response from calling the server
     * @throws ScstException2 If the SDK was unable to retrieve the cooler
     */
    @Throws(ScstException2::class)
    suspend fun claimCooler(request: Scst_ClaimControllerRequest): Scst_TrackResponse<*>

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
    @Throws(IOException::class)
    fun createAccount(firstName: String, lastName: String, email: String, phone: String, pin: CharArray): Scst_TrackResponse<*>

    /**
     * Creates a new outlet for use by the Storekeeper solution.
     * @param name
     * @param type
     * @return the response object from the request to create the outlet.
     */
    fun createOutlet(name: String, type: String): Scst_TrackResponse<*>

    /**
     * <p>Marks a known bottler as deactivated.</p>
     * @param scstBottler The bottler being deactivated
     */
    fun deactivate(scstBottler: Int?)

    /**
     * Remove the bottler id from the SharedPrefs list of activated bottlers.
     * @param scstBottler The scstBottler to be deactivated
     */
    fun deactivateBottlerLocally(scstBottler: Int?)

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
    fun deleteCooler(coolerGuid: String): Scst_TrackResponse<*>

    /**
     * Attempts to delete the saved FCM token for push notifications.
     */
    fun deleteFcmToken()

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
    fun deleteUserAccount(email: String, password: String, pin: CharArray, callback: DeleteAccountResponseCallback)

    /**
     * <p>Disconnect from the currently connected cooler.</p>
     * <p>Invoked by the caller when it no longer requires tracking data to be collected from
     * the controller.</p>
     * @param coolerGuid
     * @throws ScstException2
     */
    @Throws(ScstException2::class)
    fun disconnectCooler(coolerGuid: String)

    /**
     * Forces the server to create a SYOS download.
     */
    fun forceSyosDownload()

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
    fun forgotPassword(email: String): Scst_TrackResponse<*>

    /**
     * Begins a "forgot PIN" process that will cause the user's
     * email address to be sent a token that can be used to change the
     * PIN through a call to {@code login()}.
     * <p>
     * Note: Runs asynchronously.
     * @return The response object from the server.
     */
    fun forgotPin(): Scst_TrackResponse<*>?

    /**
     * Return a list of activated bottlers.
     * @return List<ActivatedBottlerInfo>
     */
    val activatedBottlers: List<ActivatedBottlerInfo>

    /**
     * <p>Returns the list of alarms posted by the given cooler.<p>
     *
     * @param coolerGuid
     * @return The list of alarms that have been posted by the cooler.
     */
    fun getAlarmHistory(coolerGuid: String): List<CoolerAlarm>

    /**
     * Returns the list of coolers that can be activated based on the details of the
     * cloud-based assigned coolers for the user of the SDK.  This list is limited to
     * coolers that have a non-blank serial number.
     * @return A livedata of objects that contain just the details about coolers which can be activated.
     */
    fun getAvailableCoolers(): LiveData<*>

    /**
     * Returns a map of available Cooler Settings.
     * @return A <Integer, Scst_Settings> map of settings.
     */
    val availableSettings: Map<Int, Scst_Settings>

    /**
     * Returns the list of softmode information for all possible softmode combinations.
     * <p>
     * Note: Enabled only for AppType STOREKEEPER.
     * @return The list of Scst_SupportedSoftMode objects
     */
    fun getAvailableSoftModes(): List<Scst_SupportedSoftMode>

    /**
     * Returns the average value for the specified statistic.
     * Note: Runs asynchronously.
     * @param coolerGuid cooler guid
     * @param submitTime the submit time of the stat, in seconds since January 1, 1970
     * @param statInterestedIn the statistic about which information is being requested
     * @return The average value of the stat since the given submit time.
     */
    fun getAverageStatValue(coolerGuid: String, submitTime: Int, statInterestedIn: Scst_CoolerStatisticTypes): Scst_TrackResponse<*>

    /**
     * Returns the base URL for the cloud service.
     * @return the cloud service base URL.
     * @throws MalformedURLException
     */
    @get:Throws(MalformedURLException::class)
    val baseUrl: URL

    /**
     * The bottler name
     */
    val bottlerName: String

    /**
     * Requires device activation. Returns the Scst_Cooler associated with the
     * given cooler GUID.
     * @return A Scst_Cooler object, or null
     */
    fun getCooler(coolerGuid: String): Scst_Cooler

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
    fun getCoolerHistoricalValues(coolerGuid: String, startTime: Date, endTime: Date, statisticToRetrieve: Scst_CoolerStatisticTypes): Scst_TrackResponse<*>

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
    fun getCoolerHistoricalValues(coolerGuid: String, startTime: Date, endTime: Date, statisticsToRetrieve: Array<Scst_CoolerStatisticTypes>): Scst_TrackResponse<*>

    /**
     * <p>Return a list of cooler models filtered by cooler type.</p>
     * @param coolerType
     * @return the cooler models filtered by type.
     */
    fun getCoolerModels(coolerType: String): List<Scst_CoolerModel>

    /**
     * Returns a list of the cached information about coolers assigned to the current user.
     * @return The list of cooler details
     */
    fun getCoolers(): List<Scst_Cooler>

    /**
     * Returns a list of coolers belonging to an outlet.
     * @return A list of Scst_Cooler objects
     */
    fun getCoolersForOutlet(outletGuid: String): List<Scst_Cooler>

    /**
     * Returns list of states for coolers scanned and processed within the given time period. If
     * there are several scan events in that period, then there will be several
     * Scst_CoolerTrackProcessingStateExtension objects in the list - one for every scan that
     * matches from each scanned cooler.
     * @param duration the length of the time period
     * @param units the unit of the duration
     * @return List<Scst_CoolerTrackProcessingStateExtension>
     */
    fun getCoolersScannedInTimePeriod(duration: Long, units: TimeUnit): List<Scst_CoolerTrackProcessingStateExtension>

    /**
     * Returns list of states for coolers scanned and processed since the given epoch milliseconds timestamp. If there are several
     * scan events since then, then there will be several Scst_CoolerTrackProcessingStateExtension
     * objects in the list - one for every scan that matches from each scanned cooler.
     * @param epochTimestamp the timestamp to use to retrieve states of coolers found since that time
     * @return List<Scst_CoolerTrackProcessingStateExtension>
     */
    fun getCoolersScannedSince(epochTimestamp: Long): List<Scst_CoolerTrackProcessingStateExtension>

    /**
     * Returns the current iBeacon location acquisition result
     * @return Location result
     */
    val currentIBeaconLocation: IBeaconLocationAcquisitionListener.LocationResult?

    /**
     * Returns a current, mutable map of the current upload progress details (key=upload mode,
     * value=upload progress details object).
     * @return Map of upload mode -> upload progress
     */
    val currentIBeaconUploadProgresses: Map<IBeaconUploadType, IBeaconUploadProgress>

    /**
     * Returns the current Syos location acquisition result
     * @return Location result
     */
    val currentSyosLocation: SyOSLocationAcquisitionListener.LocationResult?

    /**
     * Returns a current, mutable map of the current upload progress details (key=upload mode,
     * value=upload progress details object).
     * @return Map of upload mode -> upload progress
     */
    val currentSyosUploadProgresses: Map<SyOSUploadType, SyOSUploadProgress>

    /**
     * When blocking connections, attempts from SyOS or Track to
     * connect to a cooler when a connection is already open will end up
     * terminating the controller to track connection if this option is selected.
     * @return Setting to disallow controller to track connections.
     */
    /**
     * When blocking connections, attempts from SyOS or Track to
     * connect to a cooler when a connection is already open will end up
     * terminating the controller to track connection if this option is selected.
     * @param disallowBTConnection Setting to disallow controller to track connections.
     */
    var disallowBtConnections: Boolean

    /**
     * Returns the option to forced uploads over wifi only even if admin override is not set
     */
    val forcedUploadingOverWiFiOnly: Boolean

    /**
     * Return the current status of IBeacon data collection
     * @return if IBeacon data collection is enabled
     */
    val iBeaconDataCollectionEnabled: Boolean

    /**
     * Returns whether the IBeacon service has enabled location acquisition.
     * @return Whether IBeacon location acquisition has been started
     */
    val iBeaconLocationAcquisitionStarted: Boolean

    /**
     * <p>Returns the time of the last data item that a controller has created for a given
     * statistic type. This is the latest item that will have been stored on the central repository,
     * <i>but not necessarily cached locally</i>.</p>
     * Note: Runs asynchronously.
     * @param coolerGuid
     * @param statToCheck
     * @return Response object containing the last data item time
     */
    fun getLastDataItemTime(coolerGuid: String, statToCheck: Scst_CoolerStatisticTypes): Scst_TrackResponse<*>

    /**
     * Retrieves the cached timestamp of when a device registration token was
     * last synced with the server.  The timestamp corresponds to milliseconds
     * elapsed since January 1, 1970 at 00:00.00 UTC time.
     *
     * @return Long millisecond counts
     */
    val lastSyncedFcmTokenTimestamp: Long?

    /**
     * Returns the Return Air Temperature that was collected as an average (all return air samples averaged)
     * in the most recent statistics upload that was done.
     * @param guid
     * @return the average return air temperature value
     */
    fun getLatestAverageReturnAirTemperature(guid: String): Scst_TrackResponse<*>

    /**
     * Returns the latest state of the Location status transitions.
     * @return The Scst_LocationStateExtension object with the latest state details
     */
    val latestLocationState: Scst_LocationStateExtension

    /**
     * Returns the latest operation state.
     * @return The most recent Scst_OperationStateExtension transition object
     */
    val latestOperationState: Scst_OperationStateExtension

    /**
     * Returns the latest state of the Scan process state transitions.
     * @return The Scst_ScanStateExtension object with the latest state details
     */
    val latestScanState: Scst_ScanStateExtension

    /**
     * Returns the latest state of the Upload status transitions.
     * @return The Scst_UploadStateExtension object with the latest state details
     */
    val latestUploadState: Scst_UploadStateExtension

    /**
     * Returns the current state of location services (the main ability to discern location on
     * the Android device)
     * @return Scst_LocationServiceState object with current state
     */
    val locationServicesState: Scst_LocationServiceStateExtension

    /**
     * Returns the log
     */
    val log: List<Scst_LogItem>

    /**
     * Retrieves the last cached multiBottler setting.
     * @return Multi-bottler enabled status
     */
    val multiBottlerEnabled: Boolean

    /**
     * Returns the list of outlet types.
     *
     * Note: Enabled only for AppType STOREKEEPER.
     * @return list of outlet types
     */
    fun getOutletTypes(): List<String>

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
    fun getOutlets(): List<Scst_Outlet>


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
    fun getProductTypes(outletGuid: String): List<Scst_ProductType>

    /**
     * Returns whether push notification is supported by the Track library.
     * @return Push notification supported state
     */
    val pushNotificationSupported: Boolean

    /**
     * Retrieves the saved FCM token, if it has been saved.
     * @return A string containing the token, or null if not found or supported.
     */
    val savedFcmToken: String?

    /**
     * Whether scanning may be performed at any time of day.
     */
    /**
     * Sets whether scanning may be performed at any time of day.
     */
    var scanAnytime: Boolean

    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may commence.
     */
    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may commence.
     *
     * @param startScanFromHourOfDay
     */
    var scanFromHourOfDay: Int

    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may cease.
     */
    /**
     * The hour of the scanning window upon which scanning and processing of discovered coolers
     * may cease.
     *
     * @param stopScanAfterHourOfDay
     */
    var scanToHourOfDay: Int

    /**
     * Lists the iBeacon devices discovered so far in this iteration of the BLE scan.
     *
     * @return Returns the set of devices found this far for given parameters. Can be null.
     */
    val scannedIBeaconDevices: List<IBeaconDeviceView>

    /**
     * Lists the controllers discovered so far in this iteration of the BLE scan.
     *
     * @return Returns the set of controllers found this far for given parameters. Can be null.
     */
    val scannedSyosControllers: List<SyOSControllerView>

    /**
     * Returns the scs-track project version info
     * @return version info
     */
    val scsTrackVersionInfo: String

    /**
     * Returns the global or cooler-specific setting of the given type.
     * @return The value of the desired setting.
     */
    fun <T : Scst_Settings> getSetting(settingType: Scst_SettingTypes): T?

    /**
     * Issues a request to the server to retrieve the cooler's digitally stored
     * store hours.
     * @param coolerGuid
     * @param forceRefresh
     */
    fun getStoreHours(coolerGuid: String, forceRefresh: Boolean)

    /**
     * Returns whether syos data collection has been enabled.
     * @return Enabled status of syos data collection
     */
    val syosDataCollectionEnabled: Boolean

    /**
     * Returns whether the Syos service has enabled location acquisition.
     * @return Whether Syos location acquisition has been started
     */
    val syosLocationAcquisitionStarted: Boolean

    /**
     * Returns the temperature alarm settings for the given cooler.
     * @param coolerGuid Cooler GUID to retrieve alarm settings.
     * @return Alarm settings for the cooler.
     */
    fun getTemperatureAlarm(coolerGuid: String): Scst_CoolerTemperatureAlarmSettings

    /**
     * Retrieves the temperature calibration offset that is used by the SDK to
     * translate raw temperature readings from a controller into a calibrated
     * value.
     *
     * @param coolerGuid
     * @return the temperature calibration setting of the cooler
     */
    fun getTemperatureCalibrationOffset(coolerGuid: String): Scst_TemperatureCalibrationSetting

    /**
     * Returns the current total of the values for the specified statistic.
     * @param coolerGuid cooler guid
     * @param submitTime the submit time of the stat, in seconds since January 1, 1970
     * @param statInterestedIn the statistic about which information is being requested
     * @return The total value of the stat since the given submit time.
     * <b><i>Asynchronous</i></b>
     */
    fun getTotalStatValue(coolerGuid: String, submitTime: Int, statInterestedIn: Scst_CoolerStatisticTypes): Scst_TrackResponse<*>

    /**
     * Returns a current, mutable map of the current track statuses (key=target id, value=track status)
     * @return Map of cooler id -> cooler status
     */
    val trackStatus: Map<Int, Scst_TrackStatus>

    /**
     * Returns the current paused tracking state.
     * @return TrackingPausedInfo describing object
     */
    val trackingPausedInfo: TrackingPausedInfo

    /**
     * Issues a request to the server to retrieve the unclaimed cooler
     * identifiers for the outlet with the given outletId.  OutletId must be obtained
     * through a call to the getOutlets() as well.
     * @param outletId
     */
    @Throws(ScstException2::class)
    fun getUnclaimedCoolerDetails(outletId: String)

    /**
     * Indicates if uploads should only be attempted over wifi
     * @return Whether uploads should only be attempted over wifi
     */
    /**
     * Sets whether uploads should only be attempted over wifi
     * @param uploadOverWiFiOnly
     */
    var uploadOverWiFiOnly: Boolean

    /**
     * Returns current user (asynchronously)
     */
    fun getUserDetails(): Scst_TrackResponse<*>

    /**
     * Returns whether the current bottler device is activated.
     * @return Whether the device is associated with a bottler
     */
    fun isActivated(): Boolean

    /**
     * Indicates whether the device's Bluetooth is on or not.
     * @return Bluetooth on status in the form of a boolean
     */
    fun isBluetoothOn(): Boolean

    /**
     * Indicates whether the SDK should allow for the enabling and disabling of scanning and uploading processes.
     * @return Whether the SDK allows bluetooth scanning
     */
    fun isBluetoothScanningEnabled(): Boolean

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
    @Throws(ScstException2::class)
    fun isCoolerAvailable(coolerGuid: String): Scst_TrackResponse<*>

    /**
     * Used to determine network connectivity.
     * @return Network connected status
     */
    fun isNetworkAvailable(): Boolean

    /**
     * Returns whether a PIN has been set for the current user on this device.
     * @return The current pin state
     */
    fun isPinSet(): Boolean

    /**
     * Returns whether the SDK's exposed settings should be enabled or disabled, based on possession
     * by a bottler.
     * @return
     */
    val isSettingsEnabled: Boolean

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
    @Throws(IOException::class)
    fun login(email: String, password: String, pin: CharArray): Scst_TrackResponse<*>

    /**
     * Performs login for the current user using the given PIN.
     * <p>
     * Note: Runs asynchronously.
     * @param pin
     * @return the response object of the login attempt
     */
    fun loginWithPin(pin: CharArray): Scst_TrackResponse<*>

    /**
     * Synchronously refreshes the assigned coolers on the current instance of the SDK's
     * operating database. Should be invoked from a background thread.
     * @return
     */
    fun refreshAssignedCoolers(): Boolean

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
    fun refreshServerData()

    /**
     * Tell the SDK to register a callback for receiving status updates through
     * the Scst_TrackCallback interface.
     * @param scstTrackCallback callback to register
     * @param <T> should be of a type extended from Scst_TrackCallback
     */
    fun <T : Scst_TrackCallback> registerCallback(scstTrackCallback: T)

    /**
     * Registers a callback for receiving relatively verbose logging during operation of the SDK.
     * @param logCallback
     */
    fun registerLogCallback(logCallback: Scst_LogCallback)

    /**
     * Removes a listener for activation status updates
     * @param listener to remove
     */
    fun removeActivationListener(listener: ActivationListener)

    /**
     * Removes the LocationAcquisitionListener previously attached.
     * @param locationAcquisitionListener to remove
     */
    fun removeIBeaconLocationAcquisitionListener(locationAcquisitionListener: IBeaconLocationAcquisitionListener)

    /**
     * Removes an iBeaconUploadListener from iBeacon Data Uploads.
     * @param iBeaconUploadListener to remove IBeacon Data Uploads.
     */
    fun removeIBeaconUploadListener(iBeaconUploadListener: IBeaconUploadListener)

    /**
     * Remove the OnChangeActivatedBottlersListener
     * @param listener to remove
     */
    fun removeOnChangeActivatedBottlersListener(listener: OnChangeActivatedBottlersListener)

    /**
     * Removes a Scst_OnSyncFcmTokenListener.
     * @param scstOnSyncFcmTokenListener that was added by another caller
     */
    fun removeOnSyncFcmTokenListener(scstOnSyncFcmTokenListener: Scst_OnSyncFcmTokenListener)

    /**
     * Remove the OnToggleForcedUploadingOverWiFiOnlyListener
     * @param listener to remove
     */
    fun removeOnToggleForcedUploadingOverWiFiOnlyListener(listener: OnToggleForcedUploadingOverWiFiOnlyListener)

    /**
     * Remove the OnToggleIBeaconDataCollectionEnabledListener
     * @param listener to remove
     */
    fun removeOnToggleIBeaconDataCollectionEnabledListener(listener: OnToggleIBeaconDataCollectionEnabledListener)

    /**
     * Remove the listener for status updates regarding multi-bottling
     * @param listener to remove
     */
    fun removeOnToggleMultiBottlerEnabledListener(listener: OnToggleMultiBottlerEnabledListener)

    /**
     * Removes a Scst_OnTogglePushNotificationSupportedListener that was added by another caller
     */
    fun removeOnTogglePushNotificationSupportedListener(listener: Scst_OnTogglePushNotificationSupportedListener)

    /**
     * Remove the OnToggleSyosDataCollectionEnabledListener
     * @param listener to remove
     */
    fun removeOnToggleSyosDataCollectionEnabledListener(listener: OnToggleSyosDataCollectionEnabledListener)

    /**
     * Remove the ScannedDeviceListener
     * @param listener to remove
     */
    fun removeScannedIBeaconDeviceListener(listener: IBeaconScannedDeviceListener)

    /**
     * Remove the ScannedControllerListener
     * @param listener to remove
     */
    fun removeScannedSyosControllerListener(listener: SyOSScannedControllerListener)

    /**
     * Removes a SyosLocationAcquisitionListener previously attached.
     * @param syosLocationAcquisitionListener to remove
     */
    fun removeSyosLocationAcquisitionListener(syosLocationAcquisitionListener: SyOSLocationAcquisitionListener)

    /**
     * Removes a SyosUploadListener from Syos Data Uploads.
     * @param syosUploadListener to remove Syos Data Uploads.
     */
    fun removeSyosUploadListener(syosUploadListener: SyOSUploadListener)

    /**
     * Removes a TrackingPausedListener previously added.
     * @param listener
     */
    fun removeTrackingPausedListener(listener: TrackingPausedListener)

    /**
     * Makes a request to the cloud service to reset the password for the user.
     *
     * Note: Runs asynchronously.
     * @param username
     * @param password
     * @return the response object from the server
     * @throws IOException
     */
    @Throws(IOException::class)
    fun resetPassword(username: String, password: String): Scst_TrackResponse<*>

    /**
     * Restart the bluetooth scanner.
     */
    fun restartBluetoothScanner()

    /**
     * Saves the current device-specific FCM token.
     * @param token
     */
    fun saveFcmToken(token: String)

    /**
     * Flag indicating whether the SDK should allow for the enabling and disabling of scanning
     * and uploading processes.
     * @param isScanningEnabled
     */
    fun setBluetoothScanningEnabled(isScanningEnabled: Boolean)

    /**
     * Associate the given cooler with the given outlet.
     * @param coolerGuid
     * @param outletGuid
     * @return the response object from the server
     */
    fun setCoolerOutlet(coolerGuid: String, outletGuid: String): Scst_TrackResponse<*>

    /**
     * Sets the DontTrackList to the list specified. When this sdk receives a ScanDetails object,
     * it will remove it
     * entirely if it's in this list.
     * @param dontTrackList
     */
    fun setDontTrackList(dontTrackList: Set<String>)

    /**
     * Sets a local name for a cooler. It does not get sent to the cloud but makes it easy
     * to identify the cooler throughout the APIs.
     * @param coolerGuid
     * @param newLocalName
     * @return the response object of the update
     * @throws ScstException2
     */
    @Throws(ScstException2::class)
    fun setLocalCoolerName(coolerGuid: String, newLocalName: String): Scst_TrackResponse<*>

    /**
     * Sets the PIN for the currently authenticated user.
     * <p>
     * Note: Runs asynchronously.
     * @param pin
     * @return the response object of the request
     */
    fun setPin(pin: CharArray): Scst_TrackResponse<*>

    /**
     * Sets the internal state of the controller so that the next controller scan will result
     * in the configuration of the softmode (features) bitmask flags associated with each softmode
     * id passed in.
     *
     * @param cooler
     * @param modeIds
     * @param value
     */
    fun setSoftMode(cooler: String, modeIds: List<String>, value: Boolean)

    /**
     * <p>Sets the given store hours on the given cooler.</p>
     * @param coolerGuid
     * @param storeHours
     */
    fun setStoreHours(coolerGuid: String, storeHours: Collection<Scst_StoreHours>)

    /**
     * Sets the temperature alarm settings for the given cooler.
     * @param coolerGuid Cooler GUID to set alarm settings.
     * @param alarmEnabled Alarm enabled status
     * @param upperLimitTemperature Upper alarm limit
     * @param lowerLimitTemperature Lower alarm limit
     * @param delayMinutes Alarm delay in minutes
     * @return New alarm settings, or null if unable to set.
     */
    fun setTemperatureAlarm(coolerGuid: String, alarmEnabled: Boolean, upperLimitTemperature: Double?, lowerLimitTemperature: Double?, delayMinutes: Int?): Scst_CoolerTemperatureAlarmSettings?


    /**
     * Sets temperature calibration offset that should be used by the
     * SDK to alter raw temperature values from the controller.
     *
     * @param coolerGuid
     * @param calibrationOffset
     * @return the temperature calibration setting of the cooler
     */
    fun setTemperatureCalibrationOffset(coolerGuid: String, calibrationOffset: Double): Scst_TemperatureCalibrationSetting

    /**
     * Sets the minimum and maximum target temperatures for the given cooler. Both doubles are
     * taken in the unit named by temperatureUnit.
     */
    fun setTemperatureSettings(coolerGuid: String, temperatureUnit: String, minimumTarget: Double, maximumTarget: Double)

    /**
     * Used by clients to start a new activation for the current instance of the Storekeeper
     * bottler device.  Activation status changes are communicated to the ActivationListener.
     * @param activationCode
     */
    fun startActivation(activationCode: String)

    /**
     * Instructs the SDK to attempt to connect to whatever device is selected for continuous or
     * demand-based upload.
     */
    fun startManualConnection(): Boolean

    /**
     * Immediately starts a single track with the given cooler.
     * @param coolerGuid The GUID of the cooler to start manual connection with
     */
    fun startManualConnection(coolerGuid: String?): Boolean

    /**
     * Updates the local view of the cooler's parameter set from the central repository.
     *
     * Note: Runs asynchronously.
     * @param coolerGuid
     * @param updateControllerIfNeeded
     * @throws ScstException2
     */
    @Throws(ScstException2::class)
    fun syncControllerParameters(coolerGuid: String, updateControllerIfNeeded: Boolean)

    /**
     * Tell the SDK to remove a previously registered callback
     * @param scstTrackCallback
     */
    fun <T : Scst_TrackCallback> unRegisterCallback(scstTrackCallback: T)

    /**
     * Unregisters a callback for receiving verbose logging during operation of the SDK.
     * @param logCallback
     */
    fun unRegisterLogCallback(logCallback: Scst_LogCallback)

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
    fun updateUserAccount(firstName: String, lastName: String, email: String, phone: String, optionalPin: CharArray): Scst_TrackResponse<*>

    /**
     * Updates the cooler id for the target cooler
     * @param coolerGuid
     * @param newId the new ID to set for the given cooler
     * @return the response object of the update
     */
    fun updateCoolerId(coolerGuid: String, newId: String): Scst_TrackResponse<*>

    /**
     * Updates the cooler model of the target cooler.
     * @param coolerGuid
     * @param coolerModel
     * @return the response object of the update
     */
    fun updateCoolerModel(coolerGuid: String, coolerModel: String): Scst_TrackResponse<*>

    /**
     * Updates the OEM serial number of the target cooler.
     * @param coolerGuid
     * @param oemSerialNumber
     * @return the response object of the update
     */
    fun updateOemSerial(coolerGuid: String, oemSerialNumber: String): Scst_TrackResponse<*>

    /**
     * Updates an existing outlet for use by the Storekeeper solution.
     * @param outletId
     * @param name
     * @param type
     * @return the response object from the request to update the outlet.
     */
    fun updateOutlet(outletId: String, name: String, type: String): Scst_TrackResponse<*>

    /**
     * Updates the given GLOBAL setting immediately.
     * @param settingType
     * @param newSettingValue
     * @return whether the setting was updated
     */
    fun <T> updateSetting(settingType: Scst_SettingTypes, newSettingValue: T): Boolean

    /**
     * Receives the result of a delete account request, telling the caller whether or not
     * it succeeded.
     */
    @Keep
    fun interface DeleteAccountResponseCallback {
        /**
         * Called with the outcome of deleteUserAccount on a background thread. The implementer
         * must move the result to the main thread before touching UI.
         */
    fun onResponse(isSuccessfullyDeleted: Boolean)
    }

}
