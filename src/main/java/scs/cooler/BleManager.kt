package scs.cooler

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.dravalix.scs.scscommunicationsdk.getNameSafely
import scs.cooler.BleManager.BleRequest.RequestType
import logging.AppLog
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Deque
import java.util.Objects
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * The Bluetooth manager.
 *
 * Keeps one GATT connection and a queue of read/write requests that are run one at a time.
 * Connecting retries up to [maxRetries] times. Closing and disconnecting the gatt are posted
 * on the main looper; if a disconnect gets no onConnectionStateChange callback within a second,
 * the gatt is closed anyway.
 */
abstract class BleManager(context: Context, val maxRetries: Int) : AutoCloseable {

    /**
     * The context is held weakly, so the manager never keeps it alive. Calls that need it are
     * skipped once it is collected.
     */
    val contextRef: WeakReference<Context?> = WeakReference(context)

    protected val context: Context? get() = contextRef.get()

    /**
     * Read once at construction. The cast requires the Bluetooth system service to exist.
     */
    val bluetoothAdapter: BluetoothAdapter? = (contextRef.get()?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Closes, disconnects, timeouts and service discovery are all posted here, so they run on the
     * main thread.
     */
    private val handler = Handler(Looper.getMainLooper())  // shared with all threads; use to call across threads

    /**
     * Guards connect and closeOnHandler against each other. disconnect locks the instance instead.
     */
    private val lock = Any()  // prevent concurrent calls to connect and close

    /** When the [.connecting] is true, the exact number of our attempts to connect.
     * Note this is different from the connection "state" CONNECTING, which basically means we've made the gatt.connectGatt call.
     * But this could still time-out and require a retry, so this value keeps track of overall attempts to connect.
     */
    @Volatile
    var connectionRetries = AtomicInteger()
        /**
         * Written only inside this class. Read together with maxRetries to bound reconnect
         * attempts.
         */
        private set

    private var timeoutRunnable: Runnable? = null

    /** True while a failed request is being retried once.  */
    @Volatile
    private var retrying = false

    @Volatile
    protected var connected: Boolean = false     // is the GATT prepared for service communication.
        set(value) {
            field = value
            // Every change to connected also moves connectionState to CONNECTED or DISCONNECTED.
            connectionState = if (value) BluetoothProfile.STATE_CONNECTED else BluetoothProfile.STATE_DISCONNECTED
        }

    @Volatile
    private var connecting: Boolean = false         // true if we're trying to connect to at least one device

    /** Low level state var that models what is currently happening (or not) in this manager.  */
    @Volatile
    private var connectionState: Int = BluetoothProfile.STATE_DISCONNECTED

    @Volatile
    private var device: BluetoothDevice? = null // cleared on the handler

    @Volatile
    private var gatt: BluetoothGatt? = null       // cleared on the handler

    @Volatile
    var callback: GattCallback? = null        // cleared on the handler
        private set

    /** Stop everything and release the connection.  */
    fun closeOnHandler() {
        // Takes the same lock as connect, so a reset never interleaves with a connect in progress.
        synchronized(lock) {
            if (gatt != null) {
                AppLog.info("BLE_MANAGER: BleManager.close calling gatt.close. We're on the %s thread.",
                        Thread.currentThread().name)
                // If the permission check skips the close, gatt is still dropped here.
                runGattAction { gatt?.close() }
                gatt = null
            }
            connected = false
            connecting = false
            // With no callback, enqueue returns false until the next connect creates one.
            callback = null
            device = null
        }
    }

    /**
     * Feed the callback a clean disconnect for the current gatt.
     */
    fun simulateDisconnect() {
        // Does nothing when there is no gatt.
        val theGatt = gatt ?: return
        callback?.onConnectionStateChange(theGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
    }

    /**
     * Returns before the close runs; the reset happens later on the main looper.
     */
    fun close2() {
        AppLog.verbose("BLE_MANAGER: BleManager.close")
        // closing runs on the handler thread
        handler.post { closeOnHandler() }
    }


    /**
     * Issue an async connect request to the desired device.
     */
    fun connect(device: BluetoothDevice) {

        AppLog.info("CONNECT_CHECK BleManager.connect called %s already connected: %s. Connect in progress: %s ConnectionState: %s We're on the %s thread.",
                device.getNameSafely(context),
                connected,
                connecting,
                connectionState,
                Thread.currentThread().name)


        // Connect is a no-op unless the manager is fully idle. The flags and the state are reset
        // by closeOnHandler, by a successful connection, or by the disconnect-callback path.
        if (this.connected || this.connecting || connectionState != BluetoothProfile.STATE_DISCONNECTED) {
            return
        }

        // Close any preexisting Gatt connection so we start from a clean slate
        synchronized(lock) {

            // Stays up across every retry. It is cleared by a successful connection, by the
            // disconnect timeout, or by closeOnHandler.
            connecting = true // keep "connecting" flag up for as long as we keep trying.

            // Runs only on a retry that still holds the old gatt. The old gatt is closed here at
            // once, and the two-second pause spaces the new connect from the old link.
            if (gatt != null && connectionRetries.get() > 0) {
                AppLog.info("CONNECT_CHECK BleManager.connect about to close and try reconnect.  mConnectionRetires: %s, %s connected: %s", connectionRetries, device.getNameSafely(context), connected)

                runGattAction { gatt?.close() }
                gatt = null
                try {
                    // wait for a while before sending a new connect.
                    Thread.sleep(2000)
                } catch (_: InterruptedException) {

                }
            }

            // Stored before connectGatt so that callbacks can log and report this device.
            this.device = device
            connectionState = BluetoothProfile.STATE_CONNECTING

            // The callback is reused across retries and only recreated after closeOnHandler clears
            // it.
            if (callback == null) {
                callback = createCallback()
            }

            val adapter = bluetoothAdapter
            // When the adapter is off, disconnect still schedules the one-second timeout. That
            // timeout clears connecting and, through closeOnHandler, sets the state back to
            // DISCONNECTED, so a later connect is not blocked.
            if (adapter != null && adapter.isEnabled) {
                // connect
                AppLog.info("BLE_MANAGER: About to connect to GATT for %s. We're on the %s thread.",
                        device.getNameSafely(context),
                        Thread.currentThread().name)

                // Here the old gatt is closed directly, not posted, with a one-second pause before
                // reconnecting.
                if (gatt != null) {
                    AppLog.info("BLE_MANAGER: We already have a ref to gatt.  Closing now and waiting for a second before continuing")
                    runGattAction { gatt?.close() }
                    try {
                        Thread.sleep(1000)
                    } catch (_: InterruptedException) {
                    }

                }
                contextRef.get()?.let {
                    // autoConnect false asks for a direct connection, and TRANSPORT_LE forces LE.
                    // The cast is needed because runGattAction returns Any?. If the permission is
                    // missing, gatt becomes null; if the context is gone, gatt is not assigned at
                    // all.
                    gatt = runGattAction {
                        device.connectGatt(it, false /* autoConnect */, callback, BluetoothDevice.TRANSPORT_LE)
                    } as BluetoothGatt?
                }
            } else {
                AppLog.info("BLE_MANAGER: About to call disconnect for %s. Bluetooth is OFF. We're on the %s thread.",
                        device.getNameSafely(context),
                        Thread.currentThread().name)
                disconnect()
            }
        }
    }

    /**
     * Disconnect the gatt on the handler and arrange for the gatt to be closed if no disconnect callback arrives.
     * Can be called from any thread.
     *
     * @return true if there was a gatt to disconnect
     */
    @Synchronized
    fun disconnect(): Boolean {

        // if we don't hear from BluetoothGatt after a second, we need close the gatt
        scheduleDisconnectTimeout()

        // The timeout is scheduled even when gatt is null, so the connecting state is still reset
        // after one second.
        gatt?.let {
            connectionState = BluetoothProfile.STATE_DISCONNECTING
            handler.post {
                // Read again on the handler, because a close posted earlier may already have
                // cleared gatt. The disconnect then becomes a no-op.
                val theGatt = gatt
                if (theGatt != null) {
                    AppLog.info("BLE_MANAGER: BleManager.disconnect calling gatt.disconnect. We're on the %s thread.",
                            Thread.currentThread().name)
                    runGattAction { theGatt.disconnect() }
                }
            }
            // True only means the disconnect was posted, not that it has run.
            return true
        }
        return false
    }

    override fun close() {
        // Only closes the gatt. The field and the flags are left as they are, and closeOnHandler
        // does the full reset.
        if (gatt == null) {
            AppLog.info("CLOSE_GATT: Gatt is null already")
            return
        }
        // BluetoothGatt does not support getConnectedDevices and throws
        val deviceCount: Any = try {
            // Reported as "Null" when the call throws or there is no gatt.
            gatt?.connectedDevices?.size ?: "Null"
        } catch (_: UnsupportedOperationException) {
            "Null"
        }
        AppLog.info("CLOSE_GATT: Closing Gatt. Devices count: $deviceCount")
        runGattAction { gatt?.close() }
    }

    /**
     * Schedule to handle disconnection of gatt
     * This will be called if onConnectionStateChange isn't called quickly enough
     */
    private fun scheduleDisconnectTimeout() {
        // Cancel prior timeouts, and schedule the new one.
        cancelTimeout()
        // Only one timeout is pending at a time; each disconnect restarts the one-second window.
        val runnable = Runnable { onDisconnectTimeout() }
        timeoutRunnable = runnable
        handler.postDelayed(runnable, 1000)
    }

    /**
     * This scenario arises when we disconnect but we never get an onConnectionStateChange callback.
     * Notice this is still taking place on the handler thread
     */
    private fun onDisconnectTimeout() {
        AppLog.debug("BLE_MANAGER Tried to disconnect, but never got a callback so closing gatt anyway")

        // Cleared before the close so a late disconnect callback does not start a reconnect.
        connecting = false
        close2()
        timeoutRunnable = null
    }

    private fun cancelTimeout() {
        // Remove handler callbacks and release the reference
        timeoutRunnable?.let {
            handler.removeCallbacks(it)
            timeoutRunnable = null
        }
    }


    /**
     *
     * Enable notifications for the requested characteristic.
     * @param characteristic the characteristic to enable notifications for
     * @return whether or not the request is valid
     */
    private fun internalEnableNotifications(characteristic: BluetoothGattCharacteristic?): Status {

        val theGatt = gatt ?: return Status.GATT_NULL

        if (characteristic == null) {
            return Status.CHARACTERISTIC_NULL
        }

        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY == 0) {
            return Status.PROPERTY_MISSING
        }

        AppLog.debug("BleManager.internalEnableNotifications gatt.setCharacteristicNotification(%s, true)", characteristic.uuid)
        // This only turns on local delivery of notifications. The remote side is enabled by the
        // CCC descriptor write below.
        runGattAction { theGatt.setCharacteristicNotification(characteristic, true) }
        val descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR_UUID)

        if (descriptor != null) {
            // ENABLE_NOTIFICATION_VALUE is the two bytes 0x01 0x00, as in the log line.
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            AppLog.verbose("BleManager.internalEnableNotifications Enabling notifications for %s", characteristic.uuid)
            AppLog.debug("BleManager.internalEnableNotifications gatt.writeDescriptor(%s  value=0x01-00)", CCC_DESCRIPTOR_UUID)
            return internalWriteDescriptorValue(descriptor)
        }

        // With no CCC descriptor, local notification stays set, but the request reports
        // DESCRIPTOR_NULL, which empties both queues.
        return Status.DESCRIPTOR_NULL
    }

    /**
     * Read the requested characteristic.
     *
     * @param characteristic the characteristic to read.
     * @return Status code indicating if the request is valid and submitted to the remote
     */
    private fun internalReadCharacteristic(characteristic: BluetoothGattCharacteristic?): Status {
        val theGatt = gatt ?: return Status.GATT_NULL

        characteristic ?: run {
            return Status.CHARACTERISTIC_NULL
        }

        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ == 0) {
            return Status.PROPERTY_MISSING
        }

        val status = runGattAction { theGatt.readCharacteristic(characteristic) }

        // Compared with true because runGattAction returns Any?. A skipped call (null) counts as
        // FAILED and so may be retried.
        return if (status == true) Status.SUCCESS else Status.FAILED
    }

    /**
     * Read the requested descriptor.
     * @param descriptor the descriptor to read.
     * @return Status code indicating if the request is valid and submitted to the remote
     */
    private fun internalReadDescriptor(descriptor: BluetoothGattDescriptor?): Status {
        val theGatt = gatt ?: return Status.GATT_NULL
        if (descriptor == null) return Status.DESCRIPTOR_NULL

        val status = runGattAction { theGatt.readDescriptor(descriptor) }
        return if (status == true) Status.SUCCESS else Status.FAILED
    }

    /**
     * Write the value already set on the characteristic.
     *
     * @param characteristic the specific characteristic to write the request payload to.
     * @return Status code indicating if the request is valid and submitted to the remote
     */
    private fun internalWriteCharacteristic(characteristic: BluetoothGattCharacteristic?): Status {
        val theGatt = gatt ?: return Status.GATT_NULL
        if (characteristic == null) return Status.CHARACTERISTIC_NULL
        if (characteristic.properties and
                (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                == 0) return Status.PROPERTY_MISSING
        return if (runGattAction { theGatt.writeCharacteristic(characteristic) } == true) Status.SUCCESS else Status.FAILED
    }

    /**
     * Write the value already set on the descriptor.
     *
     * @param descriptor the descriptor to write to
     * @return Status code indicating if the request is valid and submitted to the remote
     */
    private fun internalWriteDescriptor(descriptor: BluetoothGattDescriptor?): Status {
        gatt ?: return Status.GATT_NULL
        descriptor?.let {
            return internalWriteDescriptorValue(it)
        } ?: return Status.DESCRIPTOR_NULL
    }

    private fun internalWriteDescriptorValue(descriptor: BluetoothGattDescriptor?): Status {
        val theGatt = gatt ?: return Status.GATT_NULL
        descriptor ?: return Status.DESCRIPTOR_NULL

        val characteristic = descriptor.characteristic
        val currentWriteType = characteristic.writeType
        // The characteristic's write type is forced to WRITE_TYPE_DEFAULT only for the length of
        // writeDescriptor and then restored. A queued no-response write type therefore survives a
        // descriptor write.
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        val status = runGattAction { theGatt.writeDescriptor(descriptor) } as Boolean?
        characteristic.writeType = currentWriteType
        return if (status == true) Status.SUCCESS else Status.FAILED
    }

    /**
     * Run a gatt call, unless BLUETOOTH_CONNECT is not granted on Android 12 and later.
     *
     * @return the result of the action, as an object, or null if the action was not run.
     */
    private fun runGattAction(action: () -> Any?): Any? {
        // The check applies only on Android 12 (API 31) and later. Below that, the action always
        // runs. A lost context also skips the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contextRef.get()?.let {
                if (it.checkPermission(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Process.myPid(),
                        Process.myUid()
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return null
                }
            } ?: run {
                return null
            }
        }
        return action.invoke()
    }

    /**
     * Null when there is no gatt, or when the service has not been discovered yet.
     */
    fun getService(serviceId: UUID): BluetoothGattService? {
        if (gatt != null)
            return gatt?.getService(serviceId)
        return null
    }

    /**
     * Enqueue a read request for the characteristic.
     *
     * @return true if the request is enqueued.
     */
    fun read(characteristic: BluetoothGattCharacteristic, shouldIgnoreFail: Boolean, shouldRetry: Boolean, delay: Int): Boolean {
        // False when there is no callback, that is, before the first connect or after
        // closeOnHandler.
        return enqueue(BleRequest.createRead(characteristic, shouldIgnoreFail, shouldRetry, delay))
    }

    /**
     * Enqueue a write request with the characteristic's current value.
     *
     * @return true if the request is enqueued, false if the characteristic is null.
     */
    fun write(characteristic: BluetoothGattCharacteristic?, shouldIgnoreFail: Boolean, shouldRetry: Boolean, delay: Int): Boolean {
        if (characteristic != null) {
            // The value is copied when the request is made, so later changes to the characteristic
            // do not affect the queued write.
            return enqueue(BleRequest.createWrite(characteristic, characteristic.value, shouldIgnoreFail, shouldRetry, delay))
        }
        return false
    }

    protected abstract fun createCallback(): GattCallback

    /**
     * Enqueue a request and kick the queue processing so the request is
     * run at the earliest.
     *
     * @param request The request to add.
     * @return true if the request is enqueued, false if there is no callback.
     */
    private fun enqueue(request: BleRequest): Boolean {
        // Called on the caller's thread, which will sleep for any request delay.
        val theCallback = callback ?: return false
        theCallback.requestQueue.add(request)
        theCallback.processQueue()
        return true
    }

    /**
     * Base GattCallback class all device should sub-class.
     *
     * The onXXX callbacks are not called on the thread the request was made from.
     */
    abstract inner class GattCallback : BluetoothGattCallback() {
        /**
         * Concurrent, because callers enqueue from any thread while GATT callbacks poll from
         * theirs.
         */
        val requestQueue = ConcurrentLinkedDeque<BleRequest>()

        /** True while a request is in progress; the next one waits until it is false.  */
        @Volatile
        private var ready = true

        /** Queue of the requests built after service discovery.  */
        private var retryQueue: Deque<BleRequest>? = null
        /**
         * True from service discovery until the service queue drains.
         */
        private var queueActive = false

        /**
         * Template method that gives subclass a chance to create queue for service.
         *
         * @param gatt The gatt  object.
         * @return the populated or empty queue
         */
        protected abstract fun buildServiceQueue(gatt: BluetoothGatt): Deque<BleRequest>?

        /**
         * Template method that gives subclasses a chance to validate the service tree
         *
         * @param gatt The gatt  object.
         * @return true if the required services are present
         */
        protected abstract fun hasRequiredServices(gatt: BluetoothGatt): Boolean

        // Read implementation

        /**
         * Template method processing the result of the read request and be
         * responsible for any further action to take.
         *
         * @param gatt           The gatt  object.
         * @param characteristic The characteristic being read.
         */
        abstract fun onCharacteristicReadDone(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic)

        // Write implementation

        /**
         * Template method processing the result of the write request and be
         * responsible for any further action to take.
         *
         * @param gatt           The gatt  object.
         * @param characteristic The characteristic being written
         */
        abstract fun onCharacteristicWriteDone(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic)

        /**
         * Template method processing the result of the descriptor write request
         * and be responsible for any further action to take.
         *
         * @param gatt       The gatt  object.
         * @param descriptor The descriptor to write.
         */
        abstract fun onDescriptorWriteDone(
                gatt: BluetoothGatt,
                descriptor: BluetoothGattDescriptor)

        /**
         * Template method for informing subclass that a [Status.FAILED] status
         * is presented.
         *
         * @param device         The BLE device.
         * @param error          The error code.
         * @param characteristic The characteristic that causes the error.
         */
        protected abstract fun onCharacteristicError(device: BluetoothDevice?,
                                                     error: CharacteristicError,
                                                     characteristic: BluetoothGattCharacteristic?)

        /**
         * Template method for informing subclass that a [Status.FAILED] status
         * is presented.
         *
         * @param device     The BLE device.
         * @param error      The error code.
         * @param descriptor The descriptor that causes the error.
         */
        protected abstract fun onDescriptorError(device: BluetoothDevice?,
                                                 error: DescriptorError,
                                                 descriptor: BluetoothGattDescriptor?)

        /**
         * Template method for informing subclass with log reason such as link lost, [ConnectionError.ERROR_GATT_NULL]
         *
         * @param device The device descriptor where the disconnection takes place.
         * @param error  Error code reference into log reason.
         * @param status Original error status code.
         */
        protected abstract fun onBleError(device: BluetoothDevice?,
                                          error: ConnectionError, status: Int)

        /**
         * Template method for informing subclass that an intentional or unintentional disconnection happens.
         *
         * @param intentional The flag indicating whether this is an intentional disconnection.
         * @param error True if the disconnection was caused by an error, false otherwise.
         */
        protected abstract fun onDisconnected(intentional: Boolean, error: Boolean)

        /**
         * Clears connected, and with it sets the state to DISCONNECTED, before the subclass is
         * told.
         */
        private fun notifyDeviceDisconnected(device: BluetoothDevice, intentional: Boolean, error: Boolean) {
            connected = false
            AppLog.info("BLE_DISCONNECT: notifyDeviceDisconnected: %s. Error: %s",
                    device.getNameSafely(context),
                    error)
            onDisconnected(intentional, error)
        }

        private fun discoverServicesDeferred(gatt: BluetoothGatt) {
            runGattAction { gatt.discoverServices() }
        }

        /**
         * Process the next request in the queue if not busy.
         */
        fun processQueue() {
            // The ready flag means busy: while it is true, nothing is issued. It starts true, so
            // requests enqueued before service discovery wait until onServicesDiscovered clears
            // it. A disconnect sets it true again, which halts the queue until the next discovery.
            // It is tested and set under the lock, so only one thread goes on to issue a request;
            // the lock is not held while the request is issued.
            synchronized(this) {
                if (ready) {
                    // There is already outstanding request which is now in progress
                    return
                }
                ready = true
            }

            // Requests built after service discovery always run before any caller request. When
            // that queue drains, onQueueEmpty fires once, and only then is requestQueue polled.
            var request = retryQueue?.poll()
            if (request == null) {
                if (queueActive) { // the service queue is done
                    retryQueue = null
                    queueActive = false
                    onQueueEmpty()
                }
                request = requestQueue.poll()
            }
            if (request == null) {
                ready = false
                // a request enqueued meanwhile found the queue busy, so it is taken now
                if (!requestQueue.isEmpty()) processQueue()
                return  // No more requests in the queue
            }
            // The manager was marked busy above, before the gatt call is issued. It is cleared only
            // by a completion callback or by the failure paths below, and that is what keeps
            // requests strictly one at a time.

            // a retry only waits briefly
            if (retrying) {
                // A retry ignores the request's own delay and waits only 10 ms.
                try {
                    AppLog.info("Retrying %s", request.toString())
                    Thread.sleep(10)
                } catch (ex: InterruptedException) {
                    AppLog.error(ex)
                }

            } else {
                // Delay before the actual request so Android can finish some work
                // to avoid failures
                if (request.delay > 0) {
                    try {
                        Thread.sleep(request.delay.toLong())
                    } catch (ex: InterruptedException) {
                        AppLog.error(ex)
                    }

                }
            }

            // Types with no case below, such as ENABLE_INDICATIONS, stay FAILED and take the
            // failure path.
            var status = Status.FAILED
            when (request.type) {
                RequestType.READ -> {
                    status = internalReadCharacteristic(request.characteristic)
                }

                RequestType.WRITE -> {
                    // The queued value and write type are copied onto the shared characteristic
                    // just before the write. Other requests may have changed that object since
                    // this one was queued.
                    request.characteristic?.value = request.value
                    request.characteristic?.writeType = request.writeType
                    status = internalWriteCharacteristic(request.characteristic)
                }

                RequestType.READ_DESCRIPTOR -> {
                    status = internalReadDescriptor(request.descriptor)
                }

                RequestType.WRITE_DESCRIPTOR -> {
                    request.descriptor?.value = request.value
                    status = internalWriteDescriptor(request.descriptor)
                }

                RequestType.ENABLE_NOTIFICATIONS -> {
                    status = internalEnableNotifications(request.characteristic)
                }

                else -> {
                    AppLog.debug("Unsupported request type: %s", request.type.name)
                }
            }

            when (status) {
                // These statuses are never retried and never ignored. Both queues are emptied and
                // the subclass is told.
                Status.PROPERTY_MISSING -> {
                    requestQueue.clear()
                    retryQueue?.clear()
                    onCharacteristicError(device,
                            CharacteristicError.ERROR_CHARACTERISTIC_PROPERTY_MISSING,
                            request.characteristic)
                }

                Status.DESCRIPTOR_NULL -> {
                    requestQueue.clear()
                    retryQueue?.clear()
                    onDescriptorError(device,
                            DescriptorError.ERROR_DESCRIPTOR_NULL,
                            request.descriptor)
                }

                Status.CHARACTERISTIC_NULL -> {
                    requestQueue.clear()
                    retryQueue?.clear()
                    onCharacteristicError(device,
                            CharacteristicError.ERROR_CHARACTERISTIC_NULL,
                            request.characteristic)
                }

                Status.GATT_NULL -> {
                    requestQueue.clear()
                    retryQueue?.clear()
                    onBleError(device,
                            ConnectionError.ERROR_GATT_NULL,
                            BluetoothGatt.GATT_FAILURE)
                }

                Status.FAILED -> {
                    // A request gets at most one retry, because retrying stays true for the second
                    // attempt. It goes back to the head of retryQueue while the service queue is
                    // active; that is the queue it was taken from, since requestQueue is polled
                    // only after queueActive is cleared.
                    if (request.shouldRetry && !retrying) {
                        retrying = true
                        if (queueActive) {
                            retryQueue?.addFirst(request)
                        } else {
                            requestQueue.addFirst(request)
                        }
                        // The busy flag is cleared so the recursive call proceeds. Because
                        // retrying is still true there, the retry waits 10 ms instead of the
                        // request's own delay.
                        ready = false
                        processQueue() // always call processQueue if finishing.
                        return  // exit
                    }

                    retrying = false // Reset retry to false
                    ready = false // Reset ready to false
                    // A failure that may be ignored moves on to the next request and keeps the
                    // queues intact.
                    if (request.shouldIgnoreFail) { // Ignore such fail
                        processQueue() // always call processQueue if finishing.
                        return
                    }
                    requestQueue.clear()  // After the retry, we will clear all pending requests
                    retryQueue?.clear()
                    // Read, write and enable-notification requests map to an error callback here.
                    if (request.characteristic != null) {
                        if (request.type == RequestType.READ) {
                            onCharacteristicError(device,
                                    CharacteristicError.ERROR_READ_CHARACTERISTIC,
                                    request.characteristic)

                        } else if (request.type == RequestType.WRITE) {
                            onCharacteristicError(device,
                                    CharacteristicError.ERROR_WRITE_CHARACTERISTIC,
                                    request.characteristic)
                        } else if (request.type == RequestType.ENABLE_NOTIFICATIONS) {
                            onDescriptorError(device,
                                    DescriptorError.ERROR_WRITE_DESCRIPTOR,
                                    request.characteristic?.getDescriptor(CCC_DESCRIPTOR_UUID))
                        }
                    } else if (request.descriptor != null) {
                        if (request.type == RequestType.READ_DESCRIPTOR) {
                            onDescriptorError(device,
                                    DescriptorError.ERROR_READ_DESCRIPTOR,
                                    request.descriptor)
                        } else if (request.type == RequestType.WRITE_DESCRIPTOR) {
                            onDescriptorError(device,
                                    DescriptorError.ERROR_WRITE_DESCRIPTOR,
                                    request.descriptor)
                        }
                    }

                }

                else -> {
                    retrying = false
                }
            }
        }

        /**
         * Callback to indicate the completion of a read characteristic request
         * from the client.
         *
         * @param gatt           GATT client
         * @param characteristic Characteristic that was read from the associated remote
         * device.
         * @param status         Read status {@link BluetoothGatt#GATT_SUCCESS} if the crm is
         * read successfully
         */
        override fun onCharacteristicRead(gatt: BluetoothGatt,
                                          characteristic: BluetoothGattCharacteristic,
                                          status: Int) {
            // Every status releases the next request. A non-success status is reported as an
            // error first.
            when (status) {
                BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> onCharacteristicError(
                        gatt.device,
                        CharacteristicError.ERROR_READ_CHARACTERISTIC,
                        characteristic)

                BluetoothGatt.GATT_SUCCESS -> {
                    onCharacteristicReadDone(gatt, characteristic)
                    // process next request if any
                    ready = false
                    processQueue()
                }
                else -> onCharacteristicError(
                        gatt.device,
                        CharacteristicError.ERROR_READ_CHARACTERISTIC,
                        characteristic)
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // a failed read still frees the queue for the next request
                ready = false
                processQueue()
            }
        }

        /**
         * Callback indicating the result of a characteristic write operation.
         *
         *
         * If this callback is invoked while a reliable write transaction is
         * in progress, the value of the characteristic represents the value
         * reported by the remote mImplPeripheral. An application should compare this
         * value to the desired value to be written. If the values don't match,
         * the application must abort the reliable write transaction.
         *
         * @param gatt           GATT client
         * @param characteristic Characteristic that was written to the associated remote
         * device.
         * @param status         The result of the write crm process
         */
        override fun onCharacteristicWrite(gatt: BluetoothGatt,
                                           characteristic: BluetoothGattCharacteristic,
                                           status: Int) {
            when (status) {
                BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> onCharacteristicError(
                        gatt.device,
                        CharacteristicError.ERROR_WRITE_CHARACTERISTIC,
                        characteristic)

                BluetoothGatt.GATT_SUCCESS -> {
                    onCharacteristicWriteDone(gatt, characteristic)
                    // process next request if any
                    ready = false
                    processQueue()
                }
                else -> onCharacteristicError(
                        gatt.device,
                        CharacteristicError.ERROR_WRITE_CHARACTERISTIC,
                        characteristic)
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // a failed write still frees the queue for the next request
                ready = false
                processQueue()
            }
        }

        /**
         * Callback indicating when GATT client has connected/disconnected to/from
         * a remote GATT server.
         *
         * @param gatt     GATT client
         * @param status   Status of the connect or disconnect operation.
         * [BluetoothGatt.GATT_SUCCESS] if the operation
         * succeeds.
         * @param newState
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {

            // Connected, with the adapter on: the retry count resets and service discovery is
            // posted 250 ms later on the main looper.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (bluetoothAdapter?.isEnabled == true) {
                    AppLog.info("BLE_CONNECT: BluetoothGattCallback.onConnectionStateChange. Connected to %s %s on %s",
                            device?.getNameSafely(context),
                            gatt.device.address,
                            ThreadInfo.instance.describe()
                    )

                    // Reset retry counter on successful connection
                    connectionRetries.set(0)
                    connected = true
                    connecting = false  // connect succeeded
                    // Short delay before kicking off service discovery
                    handler.postDelayed({ discoverServicesDeferred(gatt) }, 250)
                } else {
                    AppLog.info("BluetoothGattCallback.onConnectionStateChange. %s Connection status change.  Status: %s  New state: %s.  ADAPTER NULL OR DISABLED. Thread: %s",
                            device?.getNameSafely(context),
                            status.toString(),
                            newState.toString(),
                            ThreadInfo.instance.describe())
                    // The adapter went off during the connect, so the link is closed and reported.
                    close2()
                    onBleError(gatt.device, ConnectionError.ERROR_BLE_ADAPTER_OFF, status)
                }
                return
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = BluetoothProfile.STATE_DISCONNECTED
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    AppLog.info("BLE_DISCONNECT: BluetoothGattCallback.onConnectionStateChange. Disconnected. %s Error: (0x %s)",
                            device?.getNameSafely(context),
                            Integer.toHexString(status))
                }

                // Clear the queue
                ready = true
                // The service queue is dropped and pending caller requests are discarded. With the
                // busy flag set, nothing runs until the next service discovery.
                retryQueue = null
                requestQueue.clear()

                // Read before notifyDeviceDisconnected, which sets connected to false.
                val wasConnected = connected
                // The timeout is cancelled before notifying or reconnecting. Otherwise a pending
                // timeout could clear connecting and close the gatt in the middle of the
                // reconnect.
                cancelTimeout()  // may be solicited or unsolicited: cancel timeout before notifying or reconnecting

                if (connected) {
                    // The error flag is false only for a GATT_SUCCESS disconnect while the adapter
                    // is still on.
                    notifyDeviceDisconnected(gatt.device, false, !(status == BluetoothGatt.GATT_SUCCESS && bluetoothAdapter?.isEnabled == true))
                }

                if (connecting) {
                    // Still connecting: try again until maxRetries is reached
                    connectionRetries.incrementAndGet()
                    // The counter resets to 0 on each successful connection and grows by one for
                    // each disconnect seen while connecting. With maxRetries = 2, counts 1 and 2
                    // reconnect and count 3 stops, so there are up to three connectGatt calls in
                    // total.
                    if (connectionRetries.get() <= maxRetries) {
                        // On a thread of its own, so the reconnect and its sleeps hold up neither
                        // the callback thread nor the main looper.
                        thread { reconnect(gatt, status) }
                        return  // CONNECTING: exit and do not close
                    }
                }

                // Status 0 is GATT_SUCCESS. A clean disconnect, or one after a real connection,
                // only closes. Any other case falls through to the close and
                // ERROR_CONNECTION_STATE_CHANGE report below.
                if (wasConnected || status == 0) {
                    close2()
                    return  // exit
                }
            } else {
                // Any other state, or a connect with a non-success status, falls through to the
                // close-and-report path below.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    AppLog.info("BLE_DISCONNECT: BluetoothGattCallback.onConnectionStateChange. %s Error: (0x %s)",
                            device?.getNameSafely(context),
                            Integer.toHexString(status))
                }
            }

            // Out of connecting process or a fail-to-connect here
            close2() // Close the Gatt link now
            // And notify the caller
            onBleError(gatt.device, ConnectionError.ERROR_CONNECTION_STATE_CHANGE, status)
        }

        private fun reconnect(gatt: BluetoothGatt, status: Int) {
            AppLog.info("BluetoothGattCallback.onConnectionStateChange. About to try reconnect %s Thread: %s ",
                    device?.getNameSafely(context),
                    ThreadInfo.instance.describe())

            if (bluetoothAdapter?.isEnabled == true) {
                // Cleared so the guard at the top of connect lets the call through.
                // connectionState is already DISCONNECTED by this point, and connect sets
                // connecting again.
                connecting = false  // set this false and call connect again below
                val reconnectDevice = gatt.device
                connect(reconnectDevice)
            } else {
                close2()
                onBleError(gatt.device, ConnectionError.ERROR_BLE_ADAPTER_OFF, status)
            }

        }

        /**
         * Callback invoked when the list of remote services, characteristics and
         * descriptors for the remote device have been updated, ie new services
         * have been discovered.
         *
         * @param gatt   GATT client invoked [BluetoothGatt.discoverServices]
         * @param status [BluetoothGatt.GATT_SUCCESS] if the remote device
         * has been explored successfully.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            AppLog.info("BluetoothGattCallback.onServicesDiscovered for %s on %s",
                    device?.getNameSafely(context),
                    ThreadInfo.instance.describe())

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (hasRequiredServices(gatt)) {
                    queueActive = true
                    retryQueue = buildServiceQueue(gatt)

                    // A null service queue is treated as empty. processQueue then fires
                    // onQueueEmpty right away and moves on to requestQueue.
                    if (retryQueue == null) {
                        retryQueue = ConcurrentLinkedDeque()
                    }

                    // The busy flag is cleared only after retryQueue is set, so the first
                    // processQueue sees the service queue.
                    ready = false
                    // Added a sleep here to give android a rest from service discovery.
                    try {
                        // This sleep blocks the thread that delivered the discovery callback.
                        Thread.sleep(500)
                    } catch (ex: InterruptedException) {
                        AppLog.error(ex)
                    }

                    processQueue() // always call processQueue if finishing.
                } else {
                    // Do not have all required services so just disconnect
                    disconnect()
                }
            } else {
                // A failed discovery is reported but does not disconnect.
                onBleError(gatt.device,
                        ConnectionError.ERROR_DISCOVERY_SERVICE,
                        status)
            }
        }

        /**
         * Callback indicating the result of a descriptor write operation.
         *
         * @param gatt       GATT client
         * @param descriptor Descriptor that was writte to the associated remote device.
         * @param status     The result of the write operation
         * [BluetoothGatt.GATT_SUCCESS] if the operation succeeds.
         */
        override fun onDescriptorWrite(gatt: BluetoothGatt,
                                       descriptor: BluetoothGattDescriptor,
                                       status: Int) {
            when (status) {
                BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> onDescriptorError(
                        gatt.device,
                        DescriptorError.ERROR_WRITE_DESCRIPTOR,
                        descriptor)

                BluetoothGatt.GATT_SUCCESS -> {
                    onDescriptorWriteDone(gatt, descriptor)
                    // process next request if any
                    ready = false
                    processQueue()
                }
                else -> onDescriptorError(
                        gatt.device,
                        DescriptorError.ERROR_WRITE_DESCRIPTOR,
                        descriptor)
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // a failed write still frees the queue for the next request
                ready = false
                processQueue()
            }
        }

        /**
         * Called once per service discovery, when the service queue drains, and also when that
         * queue was empty.
         */
        open fun onQueueEmpty() {}
    }

    /**
     * BleRequest: A class for BLE Read and Write request
     * kept in the request queue.
     */
    class BleRequest {
        val type: RequestType //cmd
        val characteristic: BluetoothGattCharacteristic?
        val descriptor: BluetoothGattDescriptor?
        val value: ByteArray?
        val writeType: Int
        val shouldIgnoreFail: Boolean
        val shouldRetry: Boolean
        val delay: Int

        /**
         * Used for enable-notification requests: no delay, no retry, and no ignored failure, so
         * any failure empties the queues.
         */
        private constructor(type: RequestType,
                            characteristic: BluetoothGattCharacteristic) {
            this.type = type
            this.characteristic = characteristic
            this.descriptor = null
            this.value = null
            this.writeType = 0
            this.shouldIgnoreFail = false
            this.shouldRetry = false
            this.delay = 0
        }

        private constructor(type: RequestType,
                            characteristic: BluetoothGattCharacteristic, shouldIgnoreFail: Boolean, shouldRetry: Boolean, delay: Int) {
            this.type = type
            this.characteristic = characteristic
            this.descriptor = null
            this.value = null
            this.writeType = 0
            this.shouldIgnoreFail = shouldIgnoreFail
            this.shouldRetry = shouldRetry
            this.delay = delay
        }

        private constructor(type: RequestType,
                            characteristic: BluetoothGattCharacteristic,
                            writeType: Int,
                            value: ByteArray,
                            offset: Int,
                            length: Int,
                            shouldIgnoreFail: Boolean, retry: Boolean, delay: Int) {
            this.type = type
            this.characteristic = characteristic
            this.descriptor = null
            // Copied so later changes to the caller's array do not alter the queued bytes.
            this.value = copyRange(value, offset, length)
            this.writeType = writeType
            this.shouldIgnoreFail = shouldIgnoreFail
            this.shouldRetry = retry
            this.delay = delay
        }

        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (obj == null || obj::class != BleRequest::class) {
                return false
            }
            val that = obj as BleRequest
            // The value is compared by content, matching hashCode below.
            return writeType == that.writeType && shouldIgnoreFail == that.shouldIgnoreFail && shouldRetry == that.shouldRetry && delay == that.delay && type == that.type && characteristic == that.characteristic && descriptor == that.descriptor && Arrays.equals(value, that.value)
        }

        override fun hashCode(): Int {
            var result = Objects.hash(type, characteristic, descriptor, writeType, shouldIgnoreFail, shouldRetry, delay)
            result = 31 * result + Arrays.hashCode(value)
            return result
        }

        override fun toString(): String {
            return ("Request{"
                    + "type=" + type.name
                    + ", characteristic=" + characteristic?.uuid
                    + ", value=" + Arrays.toString(value)
                    + ", writeType=" + writeType
                    + ", ignoreFail=" + shouldIgnoreFail
                    + ", retry=" + shouldRetry
                    + ", delay=" + delay
                    + '}')
        }

        enum class RequestType {
            WRITE,
            READ,
            WRITE_DESCRIPTOR,
            READ_DESCRIPTOR,
            ENABLE_NOTIFICATIONS,
            ENABLE_INDICATIONS,
            ENABLE_SERVICE_CHANGED_INDICATIONS
        }

        /**
         * A factory to create a Request instance.
         */
        companion object RequestFactory {

            /**
             * Create an enable notification request.
             * @param characteristic Enable notifications on this characteristic
             * @return Request
             */
            fun createEnableNotifications(characteristic: BluetoothGattCharacteristic): BleRequest {
                return BleRequest(RequestType.ENABLE_NOTIFICATIONS, characteristic)
            }

            /**
             * Create a read request.
             *
             * @param characteristic Read this Characteristic
             * @return Request to read
             */
            fun createRead(characteristic: BluetoothGattCharacteristic, shouldIgnoreFail: Boolean, shouldRetry: Boolean, delay: Int): BleRequest {
                return BleRequest(RequestType.READ, characteristic, shouldIgnoreFail, shouldRetry, delay)
            }

            /**
             * Create a write request.
             *
             * @param characteristic Write value to this Characteristic
             * @param value          The value to write.
             * @param shouldRetry    true to retry.
             * @return Request
             */
            fun createWrite(characteristic: BluetoothGattCharacteristic,
                            value: ByteArray, shouldIgnoreFail: Boolean, shouldRetry: Boolean, delay: Int): BleRequest {
                // The characteristic's current write type is captured here and reapplied when the
                // request runs.
                return BleRequest(RequestType.WRITE, characteristic, characteristic.writeType, value, 0,
                        value.size, shouldIgnoreFail, shouldRetry, delay)
            }


            /**
             * A start beyond the end yields null, and the length is clipped. For example, with 5
             * bytes, start 2 and length 10, the 3 bytes from index 2 are copied. A start equal to
             * the size yields an empty array.
             */
            private fun copyRange(arr: ByteArray?, start: Int, length: Int): ByteArray? {
                if (arr == null || start > arr.size) {
                    return null
                }
                val lenCopy = Math.min(arr.size - start, length)
                val result = ByteArray(lenCopy)
                System.arraycopy(arr, start, result, 0, lenCopy)
                return result
            }
        }
    }

    companion object {
        /** UUID of the CCC descriptor; used to enable/disable notifications and indications.  */
        private val CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    }
}
