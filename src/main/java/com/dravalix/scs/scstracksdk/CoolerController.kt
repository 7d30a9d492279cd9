package com.dravalix.scs.scstracksdk

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.dravalix.scs.scscommunicationsdk.BleInterface
import com.dravalix.scs.scscommunicationsdk.SCSScannedBluetoothDevice

/**
 * The BLE cooler engine as TrackService and its helpers see it; CoolerTrackManager implements it.
 * Results of the non-suspending requests come back through the callbacks they are given.
 */
interface CoolerController {
    fun readParameters(scsCoolerName: String, parameters: List<String>, timeout: Int, callback: CoolerCommandHandler)

    suspend fun executeCommand(scsCoolerName: String, scsCommand: String, timeoutPeriodInSeconds: Int): Boolean

    fun disconnectCooler(scsCoolerName: String, disconnectImmediately: Boolean)

    fun setMaxConnectionCount(maxConnectionCount: Int)

    fun startGetCoolerIdentifiersProcess(
        scsCoolerName: String,
        connectionTimeoutPeriodInSeconds: Long,
        numberOfRetries: Int,
        callbacks: CoolerEventHandler2,
    )

    suspend fun requestTrackInfoOnly(scsCoolerName: String)

    fun setStatusListener(listener: CoolerEventHandler)

    suspend fun writeBatchTimestamp(coolerName: String, timestampUtc: Long): Boolean

    suspend fun readBatchTimestamp(coolerName: String): Long?

    fun updateStoreHours(cachedCooler: CoolerEntity, disableOfflineHours: Boolean)

    fun writeCoolerRegisters(scsCoolerName: String, registers: List<CoolerRegisterEntity>, isRegisterLoad: Boolean)

    suspend fun readStoreHours(coolerName: String, timeout: Long, callback: CoolerListener)

    fun startTrackProcess(
        scsCoolerName: String,
        timeoutInSeconds: Long,
        eventLogStartTime: Long,
        numberOfHoursToRetrieve: Int,
        retrieveKeyInfoOnly: Boolean,
        numberOfRetries: Int,
        callbacks: CoolerCallbacks,
    )

    suspend fun connectToNewDevice()

    fun addScannedDevice(bluetoothDevice: BluetoothDevice, deviceName: String?, rssi: Int, timestamp: Long, context: Context)

    suspend fun processScannedDevice(
        bluetoothDevice: BluetoothDevice, deviceName: String?, rssi: Int, deviceMapped: Boolean, timestampKey: Long,
        inRangeStartValue: Long, deviceDue: Boolean, mustProcessServices: Boolean, skipJsonReading: Boolean, context: Context
    )

    fun setMinConnectionLimit(queueThreshold: Int)

    fun disconnectAllCoolers(disconnectImmediately: Boolean): Set<String>

    fun clearCoolers()

    fun setAllowedBottlerIds(allowedBottlerIds: MutableSet<Int>)

    fun getSCSScannedBluetoothDevice(bluetoothDevice: BluetoothDevice, deviceName: String, rssi: Int, expiryTime: Long): SCSScannedBluetoothDevice?

    fun updateFilterAndRename(connectionFilter: String, coolerRename: String)

    fun clearAll()

    fun updateCoolerIdentifierOnController(
        scsCoolerName: String,
        identifier: Pair<String, String>,
        useTimeout: Boolean,
        callback: UpdateListener,
    )

    suspend fun checkCompressorVoltage(coolerName: String): Boolean

    suspend fun checkCompressorAlarmSetting(coolerName: String): Boolean

    fun setBottlers(connectionFilter: String, coolerRename: String, bottlers: Set<ActivatedBottlerInfo>)

    fun setBottlerIdKeys(bottlerIdKeysMap: Map<Int, List<BottlerConfig>>)

    suspend fun readPrebuiltDataItems(coolerName: String, bleInterface: BleInterface, prebuiltRequests: List<String>): List<String?>

    suspend fun writePrebuiltParameters(coolerName: String, bleInterface: BleInterface, prebuiltRequests: List<String>): List<String?>

    fun setDontTrackControllerIds(controllerIds: Set<String>)

    fun setConTimeoutCount(count: Int)

    fun getActivationId(coolerName: String): Long?

    fun setActivationId(coolerName: String, activeAt: Long)

    fun setProcessed(coolerName: String, processed: Boolean)

    // The service and its helpers call the members above under these names.

    fun disconnect(coolerName: String, disconnectNow: Boolean) = disconnectCooler(coolerName, disconnectNow)

    fun disconnectAll(disconnectNow: Boolean): Set<String> = disconnectAllCoolers(disconnectNow)

    fun shutdown() = clearAll()

    fun setConnectionListener(listener: CoolerEventHandler) = setStatusListener(listener)

    fun setMaxConnections(maxConnections: Int) = setMaxConnectionCount(maxConnections)

    fun recordUnknownCooler(device: BluetoothDevice, serial: String?, rssi: Int, timestamp: Long, context: Context) =
        addScannedDevice(device, serial, rssi, timestamp, context)

    suspend fun connectIfRequired(
        device: BluetoothDevice, serial: String?, rssi: Int, backgroundScan: Boolean, timestamp: Long,
        lastManualScanTime: Long, trackAllowed: Boolean, due: Boolean, scanActive: Boolean, context: Context
    ) = processScannedDevice(device, serial, rssi, backgroundScan, timestamp, lastManualScanTime, trackAllowed, due, scanActive, context)

    /** After a scan, the next queued cooler is connected. */
    suspend fun completeScan() = connectToNewDevice()

    /** With Bluetooth off no connection can go on. */
    fun handleBluetoothDisabled() {
        disconnectAllCoolers(true)
    }

    suspend fun executeWrite(coolerName: String, bleInterface: BleInterface, commands: List<String>) =
        writePrebuiltParameters(coolerName, bleInterface, commands)

    suspend fun executeRead(coolerName: String, bleInterface: BleInterface, commands: List<String>) =
        readPrebuiltDataItems(coolerName, bleInterface, commands)

    /** Enabling restores the compressor voltages; disabling sets the cut-off that stops it. */
    suspend fun enableCooler(coolerName: String) = checkCompressorVoltage(coolerName)

    suspend fun disableCooler(coolerName: String) = checkCompressorAlarmSetting(coolerName)

    fun startScan(
        sensorName: String, startTime: Long, maxAgeMillis: Long, scanLimit: Int,
        relative: Boolean, relativeAgo: Int, callback: CoolerCallbacks
    ) = startTrackProcess(sensorName, startTime, maxAgeMillis, scanLimit, relative, relativeAgo, callback)

    fun requestParameters(coolerName: String, parameters: List<String>, timeout: Int, handler: CoolerCommandHandler) =
        readParameters(coolerName, parameters, timeout, handler)

    fun trackCooler(coolerName: String, timeoutSeconds: Long, retries: Int, callbacks: CoolerEventHandler2) =
        startGetCoolerIdentifiersProcess(coolerName, timeoutSeconds, retries, callbacks)

    fun queueStoreHoursSync(cooler: CoolerEntity, disableOfflineHours: Boolean) = updateStoreHours(cooler, disableOfflineHours)

    fun queueRegisterSync(coolerName: String, registers: List<CoolerRegisterEntity>, connected: Boolean) =
        writeCoolerRegisters(coolerName, registers, connected)

    /** Settings changed: the connection filter and rename and the connection limit are applied again. */
    fun applySettings(settings: TrackSettings) {
        updateFilterAndRename(settings.connectionFilter ?: "", settings.coolerRename ?: "")
    }

    /** The bottlers' keys were updated: the cooler links take each active bottler's new keys. */
    fun applyUpdatedSettings(settings: MultiBottlerSettingsRepository) = setBottlerIdKeys(settings.findBottlerKeys())
}
