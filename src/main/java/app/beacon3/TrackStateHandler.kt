/*
 * Runs a cooler tracking session over Bluetooth GATT as a state machine keyed on
 * conn.trackRequest.state. Each processState call handles the reply for the current state, stores
 * what it parsed on the CoolerConnection, sets the next state, and then does one of three things:
 * sends a command, reads or writes a characteristic or register, or calls itself to run the next
 * state at once. The usual path is poll, an optional clock offset write, details, asset and
 * temperature reads, info and lifetime counts, then optional beacon config, store hours and
 * marketing writes, and finally event block headers and block data. App callbacks are posted to
 * conn.mainHandler. A failed step reports an ScsException and ends through
 * CoolerConnectionHelper.handleConnection.
 */
package app.beacon3

import android.bluetooth.BluetoothGattCharacteristic
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSReadBeaconConfigurationRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSReadStoreHoursRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import scs.cooler.BeaconConfigRequestImpl
import scs.cooler.BitmaskDataItem
import scs.cooler.ByteUtils
import scs.cooler.CommandState
import scs.cooler.DeviceState
import scs.cooler.InternalRequest
import scs.cooler.PollBuffer
import scs.cooler.ReadStoreHoursRequest
import scs.cooler.RequestState
import app.beacon3.BlockReaderKt as BlockReader
import scs.cooler.ThreadInfo
import app.comms.ResourceIds
import app.comms.ScsException
import app.comms.ScsProduct
import logging.AppLog
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Holds no state of its own. Every value lives on the CoolerConnection passed in, so what has been
 * read depends on the order of states, not on the order of calls into this object.
 */
object TrackStateHandler {

    /**
     * Reports the cooler clock value taken from the poll reply. The Poll state posts it to
     * conn.mainHandler only when isReadRawTimestampRequested is set.
     */
    private fun notifyRawTimestamp(conn: CoolerConnection) {
        conn.coolerCallback?.onCoolerRawTimestampRetrieved(conn.scsCoolerName(), conn.lastPollTime)
    }

    /**
     * Only an SCSTrackCoolerCallback receives this; any other callback type is ignored.
     */
    private fun notifyDetailsUpdated(conn: CoolerConnection) {
        val cb = conn.coolerCallback
        if (cb is SCSTrackCoolerCallback) cb.onCoolerDetailsUpdated(CoolerConnectionHelper.buildCoolerInfo(conn))
    }

    private fun notifyInfoRetrieved(conn: CoolerConnection) {
        val cb = conn.coolerCallback
        if (cb is SCSTrackCoolerCallback) cb.onCoolerInfoRetrieved(CoolerConnectionHelper.buildCoolerInfo(conn))
    }

    /**
     * The count sent is staleEvents.size minus pendingSizeValueDummy, the same figure shown in the
     * first READING_BLOCK progress text.
     */
    private fun notifyBlockCount(conn: CoolerConnection) {
        val cb = conn.coolerCallback
        if (cb is SCSTrackCoolerCallback) cb.onSCSBlockCount(conn.deviceLabel, conn.staleEvents.size - conn.pendingSizeValueDummy)
    }

    /**
     * Returns how far the cooler clock lags local wall time, in minutes, taken modulo one week.
     * Only the cooler's weekday, hour and minute (read as UTC fields of epochTimeS) are compared
     * with the local date and time at timeInMS. Example: local Wednesday 10:00 and cooler Monday
     * 09:00 differ by 2 days 1 hour, giving 2940. Local Wednesday 10:00 and cooler Friday 09:00
     * give 7 - 1.958 = 5.042 days, giving 7260.
     */
    fun calculateClockOffset(epochTimeS: Long, timeInMS: Long): Int {
        val localNow = Calendar.getInstance(TimeZone.getDefault())
        localNow.timeInMillis = timeInMS
        val year = localNow.get(Calendar.YEAR)
        val month = localNow.get(Calendar.MONTH)
        val dayOfWeek = localNow.get(Calendar.DAY_OF_WEEK)
        val date = localNow.get(Calendar.DAY_OF_MONTH)
        val timeInMillis = localNow.timeInMillis
        // The cooler value is read in UTC so its fields come out unshifted. The local zone offset
        // is added to the phone side instead, in the days calculation below.
        val utcCoolerTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        utcCoolerTime.timeInMillis = (epochTimeS * 1000)
        val coolerDayOfWeek = utcCoolerTime.get(Calendar.DAY_OF_WEEK)
        // Keeps the cooler's hour and minute but moves them onto today's local date. Seconds stay
        // those of the cooler time, because this set() call leaves them unchanged.
        utcCoolerTime.set(year, month, date, utcCoolerTime.get(Calendar.HOUR_OF_DAY), utcCoolerTime.get(Calendar.MINUTE))
        // Shifts by the weekday difference so the calendar lands on the cooler's weekday in the
        // current week. For example, local Wednesday (4) and cooler Friday (6) give a shift of +2
        // days.
        utcCoolerTime.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - coolerDayOfWeek))
        // Adding the zone offset turns the local instant into its wall-clock value in UTC terms,
        // so both sides compare as plain wall times. The result is a fraction of days and is never
        // negative.
        var days = abs((timeInMillis.toFloat() + localNow.timeZone.getOffset(localNow.timeInMillis) - utcCoolerTime.timeInMillis) / 86400000)
        // When the rebuilt cooler time is ahead of local wall time, the cooler is behind by the
        // rest of the week, so the difference is subtracted from 7 days.
        if (utcCoolerTime.timeInMillis > timeInMillis + localNow.timeZone.getOffset(localNow.timeInMillis)) {
            days = 7 - days
        }
        // Converts days to minutes (1 day is 1440) and rounds to the nearest minute.
        val timeOffset = (days * 24 * 60).roundToInt()
        // 10080 is 7 × 1440, one week in minutes. Values outside 0 to 10080 are only logged and
        // are still returned.
        if (timeOffset < 0 || timeOffset > 10080) {
            AppLog.warn("Time offset out of bounds:  %s", timeOffset)
        }
        return timeOffset
    }

    /**
     * Closes the pre-download phase. If events and stats were requested, it sends command 5 with
     * the four-byte argument from toFourByteArray and waits in ReadEvents. Otherwise the request
     * finishes as a complete download and the connection is handled with false.
     */
    private fun resumeEventDownload(conn: CoolerConnection) {
        if (conn.trackRequest.isReadEventsAndStatsRequested) {
            conn.trackRequest.state = DeviceState.ReadEvents
            conn.sendCommand(5, CoolerConnectionHelper.toFourByteArray(conn))
        } else {
            conn.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
            CoolerConnectionHelper.handleConnection(conn, false)
        }
    }

    /**
     * Returns true when it has started the marketing-mode write, which tells callers not to call
     * resumeEventDownload. The chain then continues through UpdateMarketingMode and AckBaud on
     * later processState calls. Three conditions must all hold: bottler id 237, a marketingmode
     * register in the current register map, and a hardware version that exactly matches one of the
     * listed strings. The match is case-sensitive, which is why vl140 and VL140 are both listed.
     */
    private fun handleMarketingMode(conn: CoolerConnection): Boolean {
        val marketingWritableProducts = arrayOf("VL 480", "vl140", "CS-09", "CFX-44", "VL140", "VL80", "VL192", "VL288")
        val marketingMode = conn.requestState?.registers?.get("marketingmode")
        if (conn.getBottlerId() == 237 && marketingMode != null && marketingWritableProducts.contains(conn.hardwareVersion)) {
            conn.trackRequest.state = DeviceState.UpdateMarketingMode
            // The two bytes 1 and 125 are written to the register's address as given.
            CoolerConnectionHelper.sendDataPacket(conn, marketingMode.address, byteArrayOf(1, 125))
            return true
        }
        return false
    }

    /**
     * Shared fallback for the hardware and sensor states when no further sensor register exists.
     * The reply is handled in ReadInfo.
     */
    private fun requestInfoRead(conn: CoolerConnection) {
        conn.trackRequest.state = DeviceState.ReadInfo
        conn.sendCommand(2, null)
    }

    /**
     * Replaces conn.activeRequest with a beacon configuration request built from the track
     * request's authorisation and time, then runs ReadBeaconConfig at once. conn.trackRequest must
     * later be restored as activeRequest, as the ReadBeaconConfig failure branch does.
     */
    private fun requestBeaconConfig(conn: CoolerConnection) {
        val beaconConfigRequest = SCSReadBeaconConfigurationRequestBuilder(conn.trackRequest.authorisation, conn.trackRequest.currentTimeInMs, true, 0).build()
        conn.activeRequest = beaconConfigRequest as InternalRequest
        (conn.activeRequest as BeaconConfigRequestImpl).state = CommandState.Cancelled.Instance
        conn.trackRequest.state = DeviceState.ReadBeaconConfig
        // The request's state was just set to something other than Failed, so this immediate pass
        // goes straight to readBeaconConfiguration.
        processState(conn, null)
    }

    /**
     * Entry point of the state machine. It is called for each new characteristic value, and by
     * itself for states that need no reply. Only ReadBlockData reads pendingCharacteristic, to
     * tell which characteristic produced the value; every other state reads the characteristic it
     * expects directly.
     */
    fun processState(conn: CoolerConnection, pendingCharacteristic: BluetoothGattCharacteristic?) {
        when (conn.trackRequest.state) {
            // Starts a session. Both listener lists are cleared so nothing from an earlier session
            // fires, then command 1 asks for a poll reply.
            DeviceState.Initial.INSTANCE -> {
                conn.eventListeners.clear()
                conn.pendingListeners.clear()
                conn.trackRequest.state = DeviceState.Poll
                conn.sendCommand(1, null)
            }
            DeviceState.Poll -> {
                // A poll reply starts with byte 1. An empty or missing value counts as a failed
                // poll.
                val value = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if ((value != null && value.isNotEmpty() && value[0].toInt() == 1)) {
                    // Bytes 1-4 hold the cooler clock as an unsigned little-endian 32-bit number.
                    // It is later passed to calculateClockOffset as epoch seconds.
                    conn.lastPollTime = ByteUtils.readUInt32LE(value, 1)
                    // connectStartTime is the phone time in milliseconds, corrected by
                    // conn.timeOffset.
                    conn.connectStartTime = System.currentTimeMillis() - conn.timeOffset
                    // With a day limit, the download window starts (days + 1) × 86400 seconds
                    // before the cooler clock, or at the stored timestamp if that is earlier, and
                    // never goes below 0. Example: 2 days, lastPollTime 1,000,000 and stored
                    // 800,000 give min(740,800, 800,000) = 740,800. With 0 days,
                    // lastEventsTimestamp keeps its earlier value.
                    if (conn.trackRequest.lastEventsAndStatsNumberOfDays > 0) {
                        val timeRange = ((conn.trackRequest.lastEventsAndStatsNumberOfDays + 1) * 86400)
                        (max((min(conn.lastPollTime - timeRange, conn.trackRequest.lastEventsAndStatsTimestamp)), 0L)).also { conn.lastEventsTimestamp = it }
                    }

                    AppLog.info("lastCoolerEventRawTimestamp: %s", conn.lastEventsTimestamp)

                    // Progress percentages rise through the flow: 8 after the poll and offset, 9
                    // after status, 10 and 15 after the lifetime counts, 20 for events and 100 at
                    // log reset.
                    CoolerConnectionHelper.reportProgress(
                        conn,
                        SCSCoolerEventTypes.TIMESTAMP_VALUE,
                        (conn.contextRef.get()?.getString(ResourceIds.timestampValue) ?: "") + conn.lastPollTime,
                        8
                    )

                    if (conn.trackRequest.isReadRawTimestampRequested) {
                        conn.mainHandler.post { notifyRawTimestamp(conn) }
                    }

                    // The clock offset is written only for a pending transfer on a cooler whose
                    // features list setClockOffset. In every other case the status read starts
                    // straight away.
                    if ((conn.isPendingTransfer && conn.requestState?.features?.containsKey("setClockOffset") == true)) {
                        // Here attemptsLeft holds the computed offset in minutes. SetClockOffset
                        // reports the same field.
                        conn.attemptsLeft = calculateClockOffset(conn.lastPollTime, conn.connectStartTime)
                        conn.trackRequest.state = DeviceState.SetClockOffset
                        val clockOffsetRegister = conn.requestState?.registers?.get("mftimeoffset")
                        // Encodes the offset as two little-endian bytes, so 2940 (0x0B7C) becomes
                        // 0x7C, 0x0B. Only the low 16 bits are sent.
                        val newOffset = byteArrayOf(
                            conn.attemptsLeft.toByte(),
                            (conn.attemptsLeft ushr 8).toByte()
                        )
                        if (clockOffsetRegister != null) CoolerConnectionHelper.sendDataPacket(conn, clockOffsetRegister.address, newOffset)
                    } else CoolerConnectionHelper.requestStatusRead(conn)
                } else {
                    // Error code 7 marks a failed poll. The message falls back to an empty string
                    // when the context is gone.
                    CoolerConnectionHelper.reportException(conn, ScsException(7, (conn.contextRef.get()?.getString(ResourceIds.pollFailed) ?: "")))
                    CoolerConnectionHelper.handleConnection(conn, false)
                }
            }
            // Runs after the offset write completes. It only reports the new offset, then
            // continues exactly as the path without a clock write does.
            DeviceState.SetClockOffset -> {
                CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.UPDATED_TIME_OFFSET, (conn.contextRef.get()?.getString(ResourceIds.updatedTimeOffset) ?: "") + conn.attemptsLeft, 8)
                CoolerConnectionHelper.requestStatusRead(conn)
            }
            DeviceState.ReadDetails -> {
                AppLog.info(
                    "OEM_char_out: %s %s",
                    conn.configCharacteristic?.uuid.toString(),
                    ThreadInfo.instance.describe()
                )
                // The product name is the C string in the config characteristic's cached value.
                conn.configCharacteristic?.value?.let { conn.productName = ByteUtils.readCString(it) }
                conn.trackRequest.state = DeviceState.ReadAssetId
                // Reads the beacon characteristic; ReadAssetId handles its value.
                CoolerConnectionHelper.readCharacteristicIfPresent(conn, conn.beaconCharacteristic, false, true, 0)
            }
            DeviceState.ReadAssetId -> {
                // A configured display name and bottler label together take priority over the
                // asset number stored on the beacon.
                if (conn.displayName != "" && conn.bottlerLabel != "") {
                    conn.assetName = conn.bottlerLabel
                } else {
                    conn.beaconCharacteristic?.value?.let { assetNumber ->
                        conn.assetName = CoolerConnectionHelper.resolveAssetNumber(conn, ByteUtils.readCString(assetNumber))
                    }
                }

                // An unpaired cooler with no asset name cannot continue. The request finishes with
                // FINISHED_NO_ASSET_NUMBER and error 17.
                if (!conn.isPaired && conn.assetName == "") {
                    conn.requestStatus = SCSRequestStatus.FINISHED_NO_ASSET_NUMBER
                    CoolerConnectionHelper.reportException(
                        conn,
                        ScsException(
                            17,
                            (conn.contextRef.get()?.getString(ResourceIds.noAssetNumber) ?: "")
                        )
                    )
                    CoolerConnectionHelper.handleConnection(conn, true)
                } else if ((conn.product.productId == ScsProduct.ProductId.PRODUCT_ID_NOT_SUPPORTED || conn.product.productRevision == ScsProduct.ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED)) {
                    // Unsupported product ids or revisions skip every register read and go
                    // straight to ReadStatus.
                    conn.trackRequest.state = DeviceState.ReadStatus
                    processState(conn, null)
                } else {
                    // The state is set before the read so that ReadReturnAirTemp handles the
                    // reply. Without the register, that state is skipped by re-entering with
                    // ReadReturnAirUnits.
                    conn.trackRequest.state = DeviceState.ReadReturnAirTemp
                    val registerReturnAir = conn.requestState?.registers?.get("returnairtemperature")
                    if (registerReturnAir == null) {
                        // Skip ReadReturnAirTemp state and proceed to ReadReturnAirUnits
                        conn.trackRequest.state = DeviceState.ReadReturnAirUnits
                        processState(conn, null)
                    } else {
                        CoolerConnectionHelper.readDiagnosticData(conn, registerReturnAir.address, registerReturnAir.length)
                    }
                }
            }
            // Turns the return-air register reading into a display value stored in conn.timeScale.
            // The value is 0.0 when the register is missing or the peripheral is absent. If the
            // settings value is null, timeScale keeps its earlier value.
            DeviceState.ReadReturnAirTemp -> {
                conn.trackRequest.state = DeviceState.ReadReturnAirUnits
                val registerReturnAir = conn.requestState?.registers?.get("returnairtemperature")
                if (registerReturnAir == null) {
                    conn.timeScale = 0.0
                } else {
                    val settings = conn.settingsCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                    if (settings != null) {
                        // Diagnostic replies carry the register value as an unsigned 16-bit
                        // little-endian number at offset 4.
                        val returnAirMask = ByteUtils.readUInt16LE(settings, 4)
                        // Peripheral presence bit of the return air register
                        val peripheralMask = BitmaskDataItem(registerReturnAir)
                        // The reading counts only if the register's presence bit is set in the
                        // same reply.
                        peripheralMask.setData(settings)
                        if (peripheralMask.isBitSet) {
                            AppLog.debug("%s Return Air temp Peripheral Present true", conn.deviceLabel)
                            // Multiplies the raw value by the display scale of the mapping that
                            // the register type's first map points to. For example, a raw 45 with
                            // scale 0.1 gives 4.5.
                            registerReturnAir.registerType?.maps?.get(0)?.let { typeMap ->
                                conn.timeScale = returnAirMask * registerReturnAir.mappings[typeMap.offset].displayScale
                            }
                        } else {
                            AppLog.debug("%s Return Air temp Peripheral Present false", conn.deviceLabel)
                            conn.timeScale = 0.0
                        }
                    }
                }
                processState(conn, null)
            }
            // Reads the display units register. Without that register, the next state is chosen
            // here from the product and store-hours flags and run at once.
            DeviceState.ReadReturnAirUnits -> {
                conn.trackRequest.state = DeviceState.ReadReturnAirUnitsCallback
                val registerReturnAir =
                    conn.requestState?.registers?.get("temperaturedisplayunits")
                if (registerReturnAir == null) {
                    when {
                        (conn.product.productId == ScsProduct.ProductId.PRODUCT_ID_NOT_SUPPORTED && conn.product.productId == ScsProduct.ProductId.PRODUCT_ID_MONITOR) ||
                            conn.product.productRevision == ScsProduct.ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED ||
                            !conn.trackRequest.isReadStoreHoursRequested -> conn.trackRequest.state = DeviceState.ReadStatus
                        else -> conn.trackRequest.state = DeviceState.ReadStoreHours
                    }
                    processState(conn, null)
                } else {
                    CoolerConnectionHelper.readDiagnosticData(
                        conn,
                        registerReturnAir.address,
                        registerReturnAir.length
                    )
                }
            }
            // Picks ReadStoreHours or ReadStatus first, then decodes the units reply. The order
            // matters because the recursive call at the end runs whichever state was set.
            DeviceState.ReadReturnAirUnitsCallback -> {
                when (conn.requestState) {
                    null -> conn.trackRequest.state = DeviceState.ReadStatus
                    else -> if (conn.trackRequest.isReadStoreHoursRequested) {
                        conn.trackRequest.state = DeviceState.ReadStoreHours
                    } else {
                        conn.trackRequest.state = DeviceState.ReadStatus
                    }
                }

                val settings = conn.settingsCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if (settings != null) {
                    val unitsValue = ByteUtils.readUInt16LE(settings, 4)
                    val registerReturnAirUnits = conn.requestState?.registers?.get("temperaturedisplayunits")
                    // The raw units value is looked up in the first mapping's named values. An
                    // unknown value leaves productSerial null and the temperature unconverted.
                    conn.productSerial = registerReturnAirUnits?.mappings?.get(0)?.namedValues?.get(unitsValue)
                    // Check temperature units and adjust the Temperature display if necessary.
                    if (conn.productSerial != null) {
                        // For Fahrenheit, the Celsius value becomes 1.8 × C + 32, so 4.5 becomes
                        // 40.1. A value of 0.0 marks no reading and is left unchanged.
                        if (conn.productSerial?.uppercase(Locale.ROOT) == "F") {
                            if (conn.timeScale != 0.0) {
                                val targetTemp = 1.8 * (conn.timeScale) + 32
                                conn.timeScale = targetTemp
                            }
                        }
                    }
                }
                processState(conn, null)
            }
            // Replaces activeRequest with a store hours request in the Queued state and moves on
            // to ReadStoreHoursCallback at once.
            DeviceState.ReadStoreHours -> {
                if (conn.trackRequest.isReadStoreHoursRequested) {
                    val storeHourRequest = SCSReadStoreHoursRequestBuilder(conn.trackRequest.authorisation, conn.trackRequest.currentTimeInMs, true, 0).build()
                    conn.activeRequest = storeHourRequest as InternalRequest
                    (conn.activeRequest as ReadStoreHoursRequest).state = RequestState.Queued.Instance
                    conn.trackRequest.state = DeviceState.ReadStoreHoursCallback
                    processState(conn, null)
                } else {
                    conn.trackRequest.state = DeviceState.ReadStatus
                    processState(conn, null)
                }
            }
            DeviceState.ReadStoreHoursCallback -> {
                // While the store-hours request is not Running, each pass goes to
                // handleReadDataItemsState. Once it is Running, the track request becomes active
                // again and the flow continues at ReadStatus.
                if ((conn.activeRequest as ReadStoreHoursRequest).state == RequestState.Running.Instance) {
                    conn.activeRequest = conn.trackRequest
                    conn.trackRequest.state = DeviceState.ReadStatus
                    processState(conn, null)
                } else handleReadDataItemsState(conn)
            }
            // Branch point after the asset and register reads. Info comes first if requested;
            // otherwise beacon config on protocol-16 products; otherwise marketing mode; otherwise
            // the event download.
            DeviceState.ReadStatus -> {
                if (conn.trackRequest.isReadInfoRequested) {
                    when {
                        // The hardware version characteristic is read only when present. Without
                        // it, the sensor reads are skipped too and ReadInfo follows.
                        conn.alarmCharacteristic != null -> {
                            conn.trackRequest.state = DeviceState.ReadHWVersion
                            CoolerConnectionHelper.readCharacteristicIfPresent(conn, conn.alarmCharacteristic, false, true, 0)
                        }
                        else -> {
                            conn.trackRequest.state = DeviceState.ReadInfo
                            conn.sendCommand(2, null)
                        }
                    }
                } else if (conn.trackRequest.isReadBeaconConfigRequested && conn.product.supportsProtocol16()) {
                    requestBeaconConfig(conn)
                } else if (!handleMarketingMode(conn)) resumeEventDownload(conn)
            }
            DeviceState.ReadHWVersion -> {
                // hardwareVersion is set here, before handleMarketingMode compares it with its
                // product list.
                conn.alarmCharacteristic?.let { conn.hardwareVersion = ByteUtils.readCString(it.value) }
                // Door sensor config is read first, then motion sensor port 1, each as 2 bytes.
                // Any register that is missing is skipped.
                val hasProbe = conn.requestState?.registers?.get("doorsensorportconfiguration") != null
                when {
                    hasProbe -> {
                        val doorSensorRegister = conn.requestState?.registers?.get("doorsensorportconfiguration")
                        if (doorSensorRegister != null) {
                            val address = doorSensorRegister.address
                            conn.trackRequest.state = DeviceState.ReadDoorSensorConfig
                            CoolerConnectionHelper.readDiagnosticData(conn, address, 2)
                        }
                    }
                    else -> {
                        val hasMotion = conn.requestState?.registers?.get("motionsensorportconfiguration1") != null
                        when {
                            hasMotion -> {
                                val motionSensorRegister = conn.requestState?.registers?.get("motionsensorportconfiguration1")
                                if (motionSensorRegister != null) {
                                    val address = motionSensorRegister.address
                                    conn.trackRequest.state = DeviceState.ReadMotionSensorPort1Config
                                    CoolerConnectionHelper.readDiagnosticData(conn, address, 2)
                                }
                            }
                            else -> requestInfoRead(conn)
                        }
                    }
                }
            }
            // Stores the door sensor setting from offset 4 of the diagnostic reply, then reads
            // motion sensor port 1 if that register exists.
            DeviceState.ReadDoorSensorConfig -> {
                val settings = conn.settingsCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if (settings != null) conn.doorSensorConfig = ByteUtils.readUInt16LE(settings, 4)

                val writable = conn.requestState?.registers?.get("motionsensorportconfiguration1") != null
                if (writable) {
                    val motionSensorPortRegister =
                        conn.requestState?.registers?.get("motionsensorportconfiguration1")
                    if (motionSensorPortRegister != null) {
                        val address = motionSensorPortRegister.address
                        conn.trackRequest.state = DeviceState.ReadMotionSensorPort1Config
                        CoolerConnectionHelper.readDiagnosticData(conn, address, 2)
                    }
                } else requestInfoRead(conn)
            }
            // Stores the motion sensor setting and always continues with command 2.
            DeviceState.ReadMotionSensorPort1Config -> {
                val settings = conn.settingsCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if (settings != null) conn.motionSensorConfig = ByteUtils.readUInt16LE(settings, 4)
                conn.trackRequest.state = DeviceState.ReadInfo
                conn.sendCommand(2, null)
            }
            // The status reply must start with 2, and its byte 1 becomes lastErrorCode. Any other
            // reply ends the connection with error 10.
            DeviceState.ReadInfo -> {
                val value = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if ((value != null) && value[0].toInt() == 2) {
                    CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.GOT_SCS_STATUS_SUCCESS, conn.contextRef.get()?.getString(ResourceIds.scsStatusSuccess)
                        ?: "", 9)
                    conn.lastErrorCode = value[1]
                    // Posted so the callback runs on the main handler's thread, after
                    // lastErrorCode has been set.
                    conn.mainHandler.post { notifyDetailsUpdated(conn) }
                    conn.trackRequest.state = DeviceState.ReadLifetimeCounts1
                    conn.sendCommand(3, null)
                } else {
                    CoolerConnectionHelper.reportException(
                        conn,
                        ScsException(10, (conn.contextRef.get()?.getString(ResourceIds.scsStatusFailed) ?: ""))
                    )
                    CoolerConnectionHelper.handleConnection(conn, true)
                }
            }
            // Lifetime counts reply 1 starts with byte 3 and is unpacked little-endian: 32-bit
            // values at 1 and 5, a 16-bit value at 9, and 32-bit values at 11 and 15. That is 19
            // bytes in all.
            DeviceState.ReadLifetimeCounts1 -> {
                val value = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if ((value != null) && value[0].toInt() == 3) {
                    conn.lifetimeCount1 = ByteUtils.readUInt32LE(value, 1)
                    conn.lifetimeCount2 = ByteUtils.readUInt32LE(value, 5)
                    conn.lifetimeCount3 = ByteUtils.readUInt16LE(value, 9)
                    conn.lifetimeCount4 = ByteUtils.readUInt32LE(value, 11)
                    conn.lifetimeCount5 = ByteUtils.readUInt32LE(value, 15)
                    CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.GOT_LIFETIME_COUNTS_1_SUCCESS, conn.contextRef.get()?.getString(ResourceIds.lifetimeCounts1Success)
                        ?: "", 10)
                    conn.trackRequest.state = DeviceState.ReadLifetimeCounts2
                    conn.sendCommand(4, null)
                } else {
                    CoolerConnectionHelper.reportException(
                        conn,
                        ScsException(10, (conn.contextRef.get()?.getString(ResourceIds.lifetimeCounts1Failed) ?: ""))
                    )
                    CoolerConnectionHelper.handleConnection(conn, true)
                }
            }
            DeviceState.ReadLifetimeCounts2 -> {
                val value = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                // Lifetime counts reply 2 starts with byte 4 and holds 16-bit values at 1 and 3
                // and a 32-bit value at 5.
                if (value != null && (value[0].toInt() == 4)) {
                    conn.lifetimeCount6 = ByteUtils.readUInt16LE(value, 1)
                    conn.lifetimeCount7 = ByteUtils.readUInt16LE(value, 3)
                    conn.lifetimeCount8 = ByteUtils.readUInt32LE(value, 5)
                    CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.GOT_LIFETIME_COUNTS_2_SUCCESS, conn.contextRef.get()?.getString(ResourceIds.lifetimeCounts2Success)
                        ?: "", 15)
                    conn.mainHandler.post { notifyInfoRetrieved(conn) }
                    // deviceLabel must be at least 13 characters long, or substring throws.
                    val labelSegment = conn.deviceLabel.substring(10, 13)
                    // If no branch matches, handleMarketingMode returned true, and the marketing
                    // write already in flight drives the next step.
                    when {
                        // Only this exact combination of bottler, label segment and hardware
                        // version checks the ntc1betavalue register. If that register is missing,
                        // no read is sent.
                        conn.getBottlerId() == 181 && labelSegment == "072" && conn.hardwareVersion == "SRC450P-XLW" -> {
                            conn.trackRequest.state = DeviceState.ReadNTC1BetaValue
                            conn.requestState?.registers?.get("ntc1betavalue")?.let { register ->
                                CoolerConnectionHelper.readDiagnosticData(conn, register.address, 2)
                            }
                        }
                        conn.trackRequest.isReadBeaconConfigRequested && conn.product.supportsProtocol16() -> requestBeaconConfig(conn)
                        !handleMarketingMode(conn) -> resumeEventDownload(conn)
                    }
                } else {
                    CoolerConnectionHelper.reportException(conn, ScsException(10, (conn.contextRef.get()?.getString(ResourceIds.lifetimeCounts2Failed) ?: "")), 12)
                    CoolerConnectionHelper.handleConnection(conn, true)
                }
            }
            // Rewrites ntc1betavalue only when it currently holds the value named ntcBeta3960,
            // replacing it with ntcBeta3435. Any other value, or no value, continues as
            // SetNTC1BetaValue does.
            DeviceState.ReadNTC1BetaValue -> {
                val ntc1Value = conn.settingsCharacteristic?.value?.let { ByteUtils.readUInt16LE(it, 4) }
                val ntcBeta3960 = 0x0f78
                if (ntc1Value != null && ntc1Value == ntcBeta3960) {
                    val ntcBeta3435 = 0x0d6b
                    // Low byte first, matching the little-endian reads used for this register.
                    val ntc1Bytes = byteArrayOf(
                        (ntcBeta3435 and 255).toByte(),
                        (ntcBeta3435 shr 8 and 255).toByte()
                    )
                    conn.trackRequest.state = DeviceState.SetNTC1BetaValue
                    conn.requestState?.registers?.get("ntc1betavalue")?.let { register ->
                        CoolerConnectionHelper.sendDataPacket(conn, register.address, ntc1Bytes)
                    }
                } else if (conn.trackRequest.isReadBeaconConfigRequested && conn.product.supportsProtocol16()) {
                    requestBeaconConfig(conn)
                } else if (!handleMarketingMode(conn)) resumeEventDownload(conn)
            }
            // Runs after the beta value write and continues exactly as the no-write branch above.
            DeviceState.SetNTC1BetaValue -> {
                if (conn.trackRequest.isReadBeaconConfigRequested && conn.product.supportsProtocol16()) {
                    requestBeaconConfig(conn)
                } else if (!handleMarketingMode(conn)) resumeEventDownload(conn)
            }
            // Any state other than Failed hands off to readBeaconConfiguration. On Failed, the
            // track request is restored and enableCoolerFeature gets the first chance to start
            // more work, then marketing mode, then the event download.
            DeviceState.ReadBeaconConfig -> {
                when {
                    (conn.activeRequest as BeaconConfigRequestImpl).state != CommandState.Failed.Instance -> {
                        readBeaconConfiguration(conn)
                    }
                    else -> {
                        conn.activeRequest = conn.trackRequest
                        if (!CoolerConnectionHelper.enableCoolerFeature(conn) && !handleMarketingMode(conn)) resumeEventDownload(conn)
                    }
                }
            }
            DeviceState.AwaitBaudAck -> {
                val value = conn.eventCharacteristic?.value
                // A reply with byte 0 equal to 72 and a nonzero byte 1 accepts the change.
                // pendingBatch is then read from bytes 1-2 of lastCommandResponse, not from this
                // value.
                if (value != null && (value[0].toInt() == 72) && value[1] != 0.toByte()) {
                    conn.pendingBatch = ByteUtils.readUInt16LE(conn.lastCommandResponse, 1)
                    conn.baudRate = 385
                    conn.pendingBaudRate = 385
                }
                if (!handleMarketingMode(conn)) resumeEventDownload(conn)
            }
            // Writes the bytes 3, 0 to the defrosttype register, then waits in AckBaud for the
            // write to complete.
            DeviceState.UpdateMarketingMode -> {
                val defrostTypeBytes = byteArrayOf(3, 0)
                conn.trackRequest.state = DeviceState.AckBaud
                conn.requestState?.registers?.get("defrosttype")?.let { register ->
                    CoolerConnectionHelper.sendDataPacket(conn, register.address, defrostTypeBytes)
                }
            }
            DeviceState.AckBaud -> {
                val assetName = conn.assetName
                when {
                    // Asset names starting with 449 also get VL192 written to the alarm
                    // characteristic, which ReadHWVersion reads as the hardware version. The event
                    // download resumes once WriteHardwareVersion sees that write acknowledged.
                    assetName != null && assetName.startsWith("449") -> {
                        conn.trackRequest.state = DeviceState.WriteHardwareVersion
                        conn.gattReady = true
                        conn.alarmCharacteristic?.setValue("VL192")
                        CoolerConnectionHelper.writeCharacteristic(conn, conn.alarmCharacteristic, false, true, 0)
                    }
                    else -> resumeEventDownload(conn)
                }
            }
            DeviceState.WriteHardwareVersion -> resumeEventDownload(conn)
            // Event directory reply, starting with byte 5: bytes 1-2 give the first block address,
            // 3-4 the block count, and 5-6 the block size. On legacy-protocol products the size is
            // fixed at 0x0400. Any earlier block lists are cleared first.
            DeviceState.ReadEvents -> {
                CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.READING_EVENTS_AND_STATS, conn.contextRef.get()?.getString(ResourceIds.readingEventsAndStats) ?: "", 20)
                CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.LAST_CACHE_TIMESTAMP, (conn.contextRef.get()?.getString(ResourceIds.lastCacheTimestamp) ?: "") + conn.lastEventsTimestamp, 20)
                val value = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if (value != null && (value[0].toInt() == 5)) {
                    val startBlock = ByteUtils.readUInt16LE(value, 1)
                    conn.isRequestInFlight = false
                    val blockCount = ByteUtils.readUInt16LE(value, 3)
                    conn.staleEvents.clear()
                    conn.pendingCommands.clear()
                    // Block addresses are index × pendingSizeValue + first address. With a
                    // pendingSizeValue of 0x400, a first address of 0x2000 and three blocks, they
                    // are 0x2000, 0x2400 and 0x2800.
                    conn.pendingSize = when {
                        conn.product.legacyProtocol -> 0x0400
                        else -> ByteUtils.readUInt16LE(value, 5)
                    }
                    (0 until blockCount).forEach { index -> conn.staleEvents.add(PollBuffer(index * conn.pendingSizeValue + startBlock)) }
                    // A block count of 0 means nothing to download. It is reported through
                    // noNewEventsOrStatistics without reading any header.
                    if (conn.staleEvents.isEmpty()) {
                        CoolerConnectionHelper.noNewEventsOrStatistics(conn, true, conn.getConnectDurationText(), conn.getTimeSinceConnectText())
                        return
                    }
                    // Header reads start at the first block with a 16-byte read at its address,
                    // answered in ReadBlockHeader.
                    BlockReader.setCurrentBlock(conn, conn.staleEvents[0])
                    conn.trackRequest.state = DeviceState.ReadBlockHeader
                    conn.statsDownloader?.let { CoolerConnectionHelper.readSCSAssetTrackAddress(conn, it.capacity, 16, false) }
                } else {
                    CoolerConnectionHelper.reportException(conn, ScsException(10, (conn.contextRef.get()?.getString(ResourceIds.readEventsFailed) ?: "")))
                    CoolerConnectionHelper.handleConnection(conn, true)
                }
            }
            // Each pass parses one 16-byte header into the current block. Until the last block's
            // header has arrived, the next block's header is requested. After that, the list is
            // filtered and sorted and the start block is chosen.
            DeviceState.ReadBlockHeader -> {
                val headerData = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                BlockReader.parseHeader(conn, headerData)
                // The current block's position in staleEvents shows whether all headers are in.
                val oldBuffer = conn.staleEvents.indexOf(conn.statsDownloader)
                if (oldBuffer == conn.staleEvents.size - 1) {
                    // Walks backwards so that removeAt(i) does not shift the blocks still to be
                    // visited.
                    for (i in (conn.staleEvents.size - 1) downTo 0) {
                        // A 0xE7FE count at 0x3C00 triggers a single log reset command
                        if ((!conn.isRequestInFlight && conn.staleEvents[i].capacity == 0x3C00 && conn.staleEvents[i].count == 0xE7FE)) {
                            // isRequestInFlight limits the reset to once per directory read;
                            // ReadEvents clears the flag.
                            conn.isRequestInFlight = true
                            CoolerConnectionHelper.reportException(conn, ScsException(14, "e7fe"))
                            conn.trackRequest.state = DeviceState.StartFileReset
                            // Sends command 7 with 0x0E, 0x00. StartFileReset then re-runs this
                            // header pass with the flag still set.
                            conn.sendCommand(7, byteArrayOf(0x0E, 0x00))
                            return
                        }
                        // Blocks without a timestamp or with an unexpected count are set aside
                        if ((conn.staleEvents[i].timestamp == 0xFFFFFFFF || conn.staleEvents[i].count != 0xFF00 && conn.staleEvents[i].count != 0x0000 && conn.staleEvents[i].count != 0xAAAA && conn.staleEvents[i].count != 0xAAAB)) {
                            // Set-aside blocks move to pendingCommands and take no further part in
                            // the download.
                            conn.pendingCommands.add(conn.staleEvents[i])
                            conn.staleEvents.removeAt(i)
                        }
                    }
                    // If every block was set aside, there is nothing to read.
                    if (conn.staleEvents.isEmpty()) {
                        CoolerConnectionHelper.noNewEventsOrStatistics(conn, true, conn.getConnectDurationText(), conn.getTimeSinceConnectText())
                    } else {
                        // Sorts oldest first by timestamp, with count as the tie-breaker, while
                        // holding a lock on the list.
                        synchronized(conn.staleEvents) {
                            conn.staleEvents.sortWith { first, second ->
                                val byTimestamp = first.timestamp.compareTo(second.timestamp)
                                if (byTimestamp == 0) first.count.compareTo(second.count) else byTimestamp
                            }
                        }

                        // Chooses the start block. If even the oldest block is newer than the last
                        // downloaded timestamp, reading starts there; otherwise it starts at the
                        // newest block not newer than it. With timestamps 100, 200, 300 and
                        // lastEventsTimestamp 250, reading starts at index 1; with 50, it starts
                        // at index 0.
                        if (conn.lastEventsTimestamp < conn.staleEvents[0].timestamp) {
                            BlockReader.setCurrentBlock(conn, conn.staleEvents[0])
                            conn.currentBlockIndex = 0
                        } else {
                            for (i in (conn.staleEvents.size - 1) downTo 0) {
                                AppLog.info("BlockDateCheck: block index: %s block StartAddress %s block timestamp: %s lastEventTimeStamp: %s", i, conn.staleEvents[i].capacity, conn.staleEvents[i].timestamp, conn.lastEventsTimestamp)
                                if (conn.staleEvents[i].timestamp <= conn.lastEventsTimestamp) {
                                    BlockReader.setCurrentBlock(conn, conn.staleEvents[i])
                                    conn.currentBlockIndex = i
                                    break
                                }
                            }
                        }

                        // Block data reading starts here. autoReconnect is off while blocks
                        // download, isDataReady is reset for the fast-mode address check, and the
                        // current block is marked pending.
                        conn.mainHandler.post { notifyBlockCount(conn) }
                        conn.trackRequest.state = DeviceState.ReadBlockData
                        conn.autoReconnect = false
                        conn.isDataReady = false
                        conn.statsDownloader?.isPending = true
                        CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.READING_BLOCK, (conn.contextRef.get()?.getString(ResourceIds.readingBlock)
                            ?: "") + " 1 of " + (conn.staleEvents.size - conn.pendingSizeValueDummy), 20)
                        BlockReader.startReading(conn)
                    }
                } else {
                    // Not the last header yet, so move to the next block in list order and read
                    // its header.
                    BlockReader.setCurrentBlock(conn, conn.staleEvents[oldBuffer + 1])
                    conn.statsDownloader?.let { CoolerConnectionHelper.readSCSAssetTrackAddress(conn, it.capacity, 16, false) }
                }
            }
            // Runs after the log reset command and re-runs header handling. isRequestInFlight is
            // still true, so the reset branch is not taken again.
            DeviceState.StartFileReset -> {
                conn.trackRequest.state = DeviceState.ReadBlockHeader
                processState(conn, null)
            }
            // Handles one 16-byte chunk of block data, which comes from the event characteristic
            // or the temperature characteristic. In fast mode (isReconnectFlag), values on the
            // event characteristic are ignored and chunks arrive without a read request for each
            // one.
            DeviceState.ReadBlockData -> {
                val pendingUuid = pendingCharacteristic?.uuid
                val value: ByteArray?
                if (pendingUuid == conn.eventCharacteristic?.uuid) {
                    if (conn.isReconnectFlag) {
                        AppLog.debug("FastMode: Reading assetTrackCharacteristic, but also using fastmode")
                        return
                    }
                    value = conn.eventCharacteristic?.let { characteristic ->
                        CoolerConnectionHelper.getCharacteristicValue(conn, characteristic)
                    }
                } else if (pendingUuid == conn.temperatureCharacteristic?.uuid) {
                    AppLog.debug("Reading SCSAssetTrackTxBulkCharacteristic")
                    value = conn.temperatureCharacteristic?.let { characteristic -> CoolerConnectionHelper.getCharacteristicValue(conn, characteristic) }
                } else {
                    AppLog.debug("Not the characteristic we were expecting (%s)", pendingCharacteristic?.uuid)
                    return
                }
                if (conn.product.protocolVersion >= 20 && value != null) {
                    // The chunk address is 16 bits from bytes 1-2 plus the low two bits of byte 3
                    // as bits 16-17. For example, bytes 0x10, 0x20, 0x01 give 0x12010. It must
                    // equal dataCounter, the next expected address.
                    var address = ByteUtils.readUInt16LE(value, 1)
                    if (conn.product.protocolVersion >= 18) {
                        address += (ByteUtils.unsignedByte(value[3]) and 3) shl 16
                    }
                    if (address != conn.dataCounter.get()) {
                        conn.isDataReady = true
                        AppLog.info("FAST_MODE block error")
                        val description = "Unexpected address $address, ${conn.dataCounter}"
                        // Abort on protocol 64-65 or when the cooler is ahead of the expected address
                        if ((conn.product.protocolVersion in 64..65 || address > conn.dataCounter.get())) {
                            CoolerConnectionHelper.reportException(conn, ScsException(10, description), conn.statsCount)
                            CoolerConnectionHelper.reportException(conn, ScsException(14, description))
                            CoolerConnectionHelper.handleConnection(conn, true)
                        } else {
                            // Otherwise the chunk is dropped with code 37 and dataCounter does not
                            // advance. isDataReady stays true, so when the block ends with
                            // isReconnectFlag set, the block read restarts.
                            CoolerConnectionHelper.reportException(conn, ScsException(37, description), conn.statsCount)
                        }
                        return
                    }
                }

                val downloader = conn.statsDownloader
                // The chunk at the block's own address is its header; later chunks are copied into
                // the block's data.
                if (conn.isHeaderExpected && downloader != null && conn.dataCounter.get() == downloader.capacity) {
                    BlockReader.parseHeader(conn, value)
                } else if (value != null) {
                    for (index in 4 until value.size) {
                        if (downloader != null) {
                            val blockData = downloader.data
                            if (blockData != null) {
                                // The header fills the first 16 bytes, so data starts at capacity
                                // + 16 and payload bytes start at index 4. For example, with
                                // dataCounter at capacity + 32, value[4] lands at data[16]. Bytes
                                // past the end of the buffer are dropped.
                                val target = (conn.dataCounter.get() - downloader.capacity) - 16 + index - 4
                                if (target in blockData.indices) {
                                    blockData[target] = value[index]
                                }
                            }
                        }
                    }
                }
                // Advances once per accepted chunk, whether it was a header or data.
                conn.dataCounter.addAndGet(16)

                // Until pendingSizeValue bytes past the block start have been read, normal mode
                // requests the next chunk; fast mode receives chunks without a request.
                if (downloader != null && conn.dataCounter.get() < downloader.capacity + conn.pendingSizeValue) {
                    if (!conn.isReconnectFlag) CoolerConnectionHelper.readSCSAssetTrackAddress(conn, conn.dataCounter.get(), 16, false)
                } else {
                    // At the end of a block, a fast-mode address error restarts the block read in
                    // normal mode.
                    if (conn.isReconnectFlag && conn.isDataReady) {
                        AppLog.info("FastEventBlockReadError")
                        conn.isReconnectFlag = false
                        BlockReader.startReading(conn)
                    } else {
                        conn.statsDownloader?.isEnabled = true
                        val currentBlock = conn.statsDownloader
                        // A block without isAcked moves straight to the next one. A block with
                        // isAcked first has its header re-read in ConfirmBlockRead.
                        if (currentBlock == null || !currentBlock.isAcked) {
                            conn.blockReadComplete = true
                            BlockReader.readNextBlock(conn)
                        } else {
                            conn.trackRequest.state = DeviceState.ConfirmBlockRead
                            if (downloader != null) CoolerConnectionHelper.readSCSAssetTrackAddress(conn, downloader.capacity, 16, false)
                        }
                    }
                }
            }
            // Compares the timestamp in bytes 4-7 of the re-read header with the stored one. If
            // they differ, or no block is current, isAcked is set. Either way, the next block is
            // read.
            DeviceState.ConfirmBlockRead -> {
                val value = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if (value != null) {
                    val blockTimeStamp = ByteUtils.readUInt32LE(value, 4)
                    val buffer = conn.statsDownloader
                    if (buffer == null || blockTimeStamp != buffer.timestamp) {
                        conn.statsDownloader?.isAcked = true
                    }
                }
                conn.trackRequest.state = DeviceState.ReadBlockData
                BlockReader.readNextBlock(conn)
            }
            // These states take no action here.
            DeviceState.CheckEvent, DeviceState.UpdateBaud -> {
            }
            // Drops the first block if its header timestamp has changed, then starts decoding.
            DeviceState.ReadBlockHeaderCallback -> {
                val value = conn.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(conn, it) }
                if (value != null) {
                    val timeStamp = ByteUtils.readUInt32LE(value, 4)
                    if (conn.staleEvents[0].timestamp != timeStamp) {
                        conn.staleEvents.removeAt(0)
                    }
                }
                conn.startDecoder(true)
            }
            // A log reset reply of 7 followed by 1 counts as success. The outcome is formatted
            // into the logResetResult text and reported at 100, and then the connection is closed.
            DeviceState.ResetLog -> {
                val data = conn.eventCharacteristic?.value
                val resultString = if (data != null && ByteUtils.unsignedByte(data[0]) == 7 && ByteUtils.unsignedByte(data[1]) == 1) {
                    (conn.contextRef.get()?.getString(ResourceIds.logResetSucceeded) ?: "")
                } else {
                    (conn.contextRef.get()?.getString(ResourceIds.logResetFailed) ?: "")
                }
                val message = String.format((conn.contextRef.get()?.getString(ResourceIds.logResetResult) ?: ""), resultString)
                CoolerConnectionHelper.reportProgress(conn, SCSCoolerEventTypes.LOG_RESET_1617, message, 100)
                CoolerConnectionHelper.handleConnection(conn, true)
            }
        }
    }

}
