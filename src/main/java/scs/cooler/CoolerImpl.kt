/*
 * Represents one discovered BLE cooler as an SDK cooler built on CoolerConnection: construction
 * fixes its device name, model name and bottler, and on Android 11 and later registers a
 * Bluetooth-off receiver that close() removes. Callers register an SCSCoolerCallback first, then
 * pass requests to submitRequest or executeCommand, which append them to the inherited
 * commandQueue and ask CoolerConnectionHelper to process the next one. disconnectIfIdle,
 * disconnectNow and unRegisterCallback cancel the keep-alive and reconnect futures and handler
 * callbacks. Most property getters return constructor values or lateinit collaborators unchanged,
 * and equality rests on the device name and bottler asset name.
 */
package scs.cooler

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import com.dravalix.scs.scscommunicationsdk.SCSCommandRequest
import com.dravalix.scs.scscommunicationsdk.SCSCommandRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommand
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifiersUpdateRequest
import com.dravalix.scs.scscommunicationsdk.SCSRequest

import app.beacon3.CoolerConnection
import app.beacon3.CoolerConnectionHelper
import app.comms.ItemDataSource
import app.comms.R
import app.comms.ScsException

import java.util.Calendar
import java.util.Objects
import java.util.TimeZone

class CoolerImpl(
    listener: CoolerListener?,
    private val bleConnectionManager: Callback,
    context: Context,
    private val bluetoothDevice: BluetoothDevice,
    private val rssi: Int,
    private val coolerRename: String,
    private val connectionFilter: String,
    private val directMode: Boolean,
    bottlerSettings: BottlerGroup,
    private val connectOnReset: Boolean,
    private val secureMode: Boolean,
    private val autoDisconnect: Boolean,
    private val pollingEnabled: Boolean,
    private val bonded: Boolean,
    private val connectionSettings: CoolerIdentifierUpdate?,
    private val ignoreDuplicateRequests: Boolean,
    private val connectOnStart: Boolean,
    private val firmwareUpdateAllowed: Boolean,
    retries: Int,
    deviceName: String
) : CoolerConnection(context, retries), SCSCooler {
    /**
     * Backs modelName; init seeds it with the device name and setFirmwareLabel replaces it.
     * Volatile so a write on one thread is seen by readers on others.
     */
    @Volatile
    private lateinit var updatedCoolerName: String
    /**
     * Backs deviceName(), and through it equals, hashCode and the log lines; only setMacAddress
     * writes it.
     */
    @Volatile
    private lateinit var scsCoolerName: String
    /**
     * These four are assigned after construction; settings, bleCallbacks and commandSet read
     * decoder, securityUtils and appExecutors and throw UninitializedPropertyAccessException if
     * read before assignment.
     */
    lateinit var coolerSettings: AssetCopier
    lateinit var securityUtils: AssetVerifier
    lateinit var decoder: ItemDataSource
    lateinit var appExecutors: AppExecutors
    /**
     * A second main-thread handler beside the inherited mainHandler; unRegisterCallback removes
     * every callback and message from both.
     */
    private val mainHandler2 = Handler(Looper.getMainLooper())
    /**
     * Hands control to CoolerConnectionHelper to start the next queued request; submitRequest
     * calls it after each enqueue and after reporting an ignored duplicate.
     */
    private fun notifyManager() {
        CoolerConnectionHelper.processNextRequest(this)
    }

    private fun clearMainHandlerCallbacks() =
        mainHandler2.removeCallbacksAndMessages(null)
    private fun clearDelayedCallbacks() =
        mainHandler.removeCallbacksAndMessages(null)

    override val isBonded: Boolean get() {
        return connectOnStart
    }

    override val settings: ItemDataSource get() {
        return decoder
    }

    fun deviceName(): String = scsCoolerName

    override val bleDeviceName: String get() = deviceName()

    /**
     * Stores the given string as the name deviceName() and bleDeviceName return; init passes it
     * either the composed or the advertised name.
     */
    override fun setMacAddress(macAddress: String) {
        scsCoolerName = macAddress
    }

    override val isTrackingEnabled: Boolean get() {
        return autoDisconnect
    }

    override val securityState: CoolerIdentifierUpdate? get() = connectionSettings

    override fun rssi(): Int {
        return rssi
    }

    override val isPaired: Boolean get() {
        return secureMode
    }

    override val supportsKeyAuthorisation: Boolean get() {
        return pollingEnabled
    }

    fun displayLabel(): String = connectionFilter

    override val displayName: String get() = displayLabel()

    override val selectedBluetoothDevice: BluetoothDevice get() = bluetoothDevice

    override val bleCallbacks: AssetVerifier get() {
        return securityUtils
    }

    override val commandSet: AppExecutors get() {
        return appExecutors
    }

    override fun setFirmwareLabel(firmwareLabel: String) {
        updatedCoolerName = firmwareLabel
    }

    fun protocolVersion(): Int =
        rssi

    fun getCoolerName(): String =
        updatedCoolerName

    override val modelName: String get() = getCoolerName()

    fun bottlerLabel(): String = coolerRename

    override val bottlerLabel: String get() = bottlerLabel()

    override val telemetry: Callback get() {
        return bleConnectionManager
    }

    override val isCollecting: Boolean get() {
        return bonded
    }

    override val isSyncing: Boolean get() {
        return firmwareUpdateAllowed
    }

    /**
     * With no active request the connection is closed at once. Otherwise a live keep-alive future
     * is cancelled with interruption, or isReadInProgress is set when none is live, and a live
     * reconnect future is cancelled in both cases. Synchronized on this instance, as are
     * submitRequest and disconnectNow.
     */
    @Synchronized
    override fun disconnectIfIdle() {
        timber.log.Timber.Forest.i(
            "BLE_DISCONNECT: DisconnectIfIdle called for %s.  Connected: %s, activeRequest is null: %s",
            deviceName(), isConnected(), activeRequest == null
        )
        if (activeRequest == null) {
            CoolerConnectionHelper.disconnectClose(this)
        } else {
            val keepAliveHandle = this.keepAliveHandle
            if (keepAliveHandle != null && !keepAliveHandle.isCancelled) {
                timber.log.Timber.Forest.i("BLE_DISCONNECT: DisconnectIfIdle KeepAliveHandle.cancel called")
                keepAliveHandle.cancel(true)
            } else {
                isReadInProgress = true
            }
            val keepAliveCancelHandle = reconnectHandle
            if (keepAliveCancelHandle != null && !keepAliveCancelHandle.isCancelled) {
                timber.log.Timber.Forest.i("BLE_DISCONNECT: DisconnectIfIdle keepAliveCancelHandle.cancel called")
                keepAliveCancelHandle.cancel(true)
            }
        }
    }

    /**
     * Unlike disconnectIfIdle, this closes even while a request is active, after cancelling any
     * live reconnect future.
     */
    @Synchronized
    override fun disconnectNow() {
        timber.log.Timber.Forest.i("BLE_DISCONNECT: disconnectNow called for %s.", deviceName())
        val keepAliveCancelHandle = reconnectHandle
        if (keepAliveCancelHandle != null && !keepAliveCancelHandle.isCancelled) {
            timber.log.Timber.Forest.i("BLE_DISCONNECT: disconnectNow keepAliveCancelHandle.cancel called")
            keepAliveCancelHandle.cancel(true)
        }
        CoolerConnectionHelper.disconnectClose(this)
    }

    /**
     * Equal only when both are exactly CoolerImpl and share deviceName() and bottlerAssetName();
     * hashCode combines the same two values, with a null asset name counting as 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || CoolerImpl::class.java != other.javaClass) return false
        val that = other as CoolerImpl
        return if (deviceName() != that.deviceName()) false else bottlerAssetName() == that.bottlerAssetName()
    }

    /**
     * Builds a command request stamped with the current epoch milliseconds. When isBusy, which
     * returns directMode, holds, it is submitted unchecked; otherwise it is submitted only if
     * getApiFilterData() holds a command with the same id. Without a match, and also when
     * submitRequest throws any ScsException such as code 11 for a missing callback, an
     * ScsException with code 27 is reported through CoolerConnectionHelper instead of being
     * thrown.
     */
    override fun executeCommand(sdkKey: String, commandId: String) {
        var errorMsg = ""
        val timeInMs = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        val request: SCSCommandRequest = SCSCommandRequestBuilder(timeInMs, true, 0)
            .commandId(commandId)
            .build()
        // This cast throws ClassCastException when the built request is not an InternalRequest,
        // and the catch below does not handle it.
        val internalRequest = request as InternalRequest
        try {
            if (isBusy) {
                submitRequest(request)
                return
            }
            val incompatibleList = getApiFilterData()
            if (!Objects.nonNull(incompatibleList)
                || !incompatibleList.isEmpty()
            ) {
                for (secretFilter: SCSCoolerCommand in incompatibleList) {
                    if (secretFilter.commandId == commandId) {
                        submitRequest(request)
                        return
                    }
                }
            }
            errorMsg =
                contextRef.get()?.getString(R.string.no_suspicious_cooler_during_scanner_instruction_found)
                    ?: ""
            throw ScsException(27, errorMsg)
        } catch (ex: ScsException) {
            errorMsg =
                contextRef.get()?.getString(R.string.no_suspicious_cooler_during_scanner_instruction_found)
                    ?: ""
            CoolerConnectionHelper.reportException(
                this,
                ScsException(27, errorMsg)
            )
        }
    }

    override fun hashCode(): Int {
        var result = deviceName().hashCode()
        val bottlerAssetName = bottlerAssetName()
        result = 31 * result + (bottlerAssetName?.hashCode() ?: 0)
        return result
    }

    override val isPendingTransfer: Boolean get() {
        return connectOnReset
    }

    override fun oemSerialNumber(): String? = productName
    override val isBusy: Boolean get() {
        return directMode
    }

    override fun timeoutRetryCount(): Int {
        return timeoutRetryCount
    }

    override fun registerCallback(callback: SCSCoolerCallback) {
        timber.log.Timber.Forest.i("registering SCSCoolerCallback for %s ", deviceName())
        coolerCallback = callback
    }

    /**
     * Requires a registered callback, otherwise throws ScsException code 11. Identifier-update
     * requests, and every request when ignoreDuplicateRequests is set, are deduplicated by
     * hashCode: a hash already in connectedDevices or equal to the active request's hash is
     * skipped and reported as REQUEST_IGNORED. Example: two WriteStoreHoursRequestImpl built with
     * equal authorisation, keep-alive and store hours hash alike, so the second is ignored. Other
     * requests are queued without a check.
     */
    @Synchronized
    @Throws(ScsException::class)
    override fun submitRequest(request: SCSRequest) {
        if (coolerCallback != null) {
            if (request is SCSCoolerIdentifiersUpdateRequest || ignoreDuplicateRequests) {
                if (!this.connectedDevices.contains(request.hashCode())
                    && (activeRequest == null
                            || request.hashCode() != (activeRequest?.hashCode() ?: 0))
                ) {
                    connectedDevices.add(request.hashCode())
                    // The request must implement InternalRequest, or this cast throws
                    // ClassCastException after its hash has already been recorded.
                    commandQueue.add(request as InternalRequest)
                    notifyManager()
                    return
                }
                // The message template is filled with the device name and the request's
                // stateMachine number.
                val message = String.format(
                    contextRef.get()?.getString(R.string.ignoring_duplicate_request_for) ?: "",
                    deviceName(),
                    (request as InternalRequest).stateMachine
                )
                CoolerConnectionHelper.reportProgress(
                    this,
                    SCSCoolerEventTypes.REQUEST_IGNORED,
                    message,
                    0
                )
            } else {
                commandQueue.add(request as InternalRequest)
            }
            notifyManager()
        } else {
            val message =
                contextRef.get()?.getString(R.string.callback_not_set_cannot_process_request)
                    ?: ""
            throw ScsException(11, message)
        }
    }

    override fun connectionRetryCount(): Int {
        return connectionRetries.get()
    }

    override fun connectionStartTimestamp(): Long {
        return connectRequestTime
    }

    override fun toString(): String {
        return "SCSCoolerImpl{" +
                "scsCoolerName='" + deviceName() + '\''.toString() +
                ", bottlerAssetName='" + bottlerAssetName() + '\''.toString() +
                '}'.toString()
    }

    /**
     * Cancels helper-side callbacks and clears both handlers, then cancels the keep-alive future
     * and, only when one existed, the reconnect future, dropping both references. Clearing
     * coolerCallback last makes any later submitRequest throw code 11 until registerCallback runs
     * again.
     */
    override fun unRegisterCallback() {
        timber.log.Timber.Forest.i("un-registering SCSCoolerCallback for %s", deviceName())
        CoolerConnectionHelper.cancelPendingCallbacks(this)
        clearDelayedCallbacks()
        clearMainHandlerCallbacks()
        if (keepAliveHandle != null && keepAliveHandle != null) {
            keepAliveHandle?.cancel(true)
            if (reconnectHandle != null && reconnectHandle != null) {
                reconnectHandle?.cancel(true)
                reconnectHandle = null
            }
            keepAliveHandle = null
        }
        if (coolerCallback != null) {
            coolerCallback = null
        }
    }

    /**
     * The listener runs before any name is assigned, so it must not call deviceName(), modelName,
     * equals or hashCode yet, because the lateinit names would throw.
     */
    init {
        if (listener != null) {
            listener.handle(this)
        }
        // with a connection filter and a rename, up to 10 characters of the rename replace the start of the device name
        if ("" != displayLabel() && "" != bottlerLabel()) {
            val bn = bottlerLabel().substring(0, Math.min(bottlerLabel().length, 10))
            // A deviceName shorter than bn leaves cn empty. Example: rename "NORTHSTORE01" and device
            // "SCS-1234567890AB" give bn "NORTHSTORE" and the name "NORTHSTORE7890AB".
            val cn = deviceName.drop(bn.length)
            setMacAddress("$bn$cn")
        } else {
            // Without both a connection filter and a rename, the advertised name is kept
            // unchanged.
            setMacAddress(deviceName)
        }

        setFirmwareLabel(deviceName())

        // init relationship to a bottler
        for (oneBottler in bottlerSettings.bottlers) {
            if (oneBottler.getBottlerId() == getBottlerId()) {
                bottler = oneBottler
                break
            }
        }

        // On API 30 and later a non-exported receiver on the application context watches the
        // adapter state and calls onBluetoothOff when it reaches STATE_OFF. isWriteDone is set
        // only after registration and is the flag close() checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val cr = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    if (action != null) {
                        if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                            val state = intent.getIntExtra(
                                BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.ERROR
                            )
                            if (state == BluetoothAdapter.STATE_OFF) {
                                onBluetoothOff()
                            }
                        }
                    }
                }
            }
            bluetoothReceiver = cr
            val ctx = contextRef.get()
            ctx?.applicationContext?.let {
                ContextCompat.registerReceiver(
                    it,
                    bluetoothReceiver,
                    IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                isWriteDone = true
            }
        }
    }

    /**
     * Runs the base close first, then unregisters the receiver only if init registered it; the
     * flag is cleared before unregistering, so a repeated close skips that step.
     */
    override fun close() {
        super.close()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isWriteDone) {
                isWriteDone = false
                val context = contextRef.get()
                context?.applicationContext?.let {
                    it.unregisterReceiver(bluetoothReceiver)
                }
            }
        }
    }
}
