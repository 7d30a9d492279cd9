/*
 * Runs as a foreground service that finds nearby cooler controllers over Bluetooth LE, connects to
 * each accepted one in turn, authorises, and reads identity, status, lifetime counts and settings.
 * It then downloads event memory blocks in 16-byte chunks and decodes them into events and
 * statistic sets for DataStore. Two counters drive it: state holds the scan-level phase (100 idle,
 * 101 scanning, 102 scan finished, 103 processing, 106 to 108 Bluetooth reset) and connState holds
 * the step within one connection while state is 103. Every GATT callback, scan hit, timer and
 * broadcast funnels back into runStateMachine, which handles the latest reply and issues the next
 * request. A failed step ends in skipCooler, which moves to the next queued cooler, or
 * requeueCooler, which retries the same one; progress and a rolling log leave as broadcast
 * ProgressState intents and shared preferences.
 */
package com.dravalix.scs.assettrackle;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import com.dravalix.scs.assettrackle.e.DataStore;
import com.dravalix.scs.assettrackle.e.LogListener;
import com.dravalix.scs.assettrackle.g.CoolerDevice;
import com.dravalix.scs.assettrackle.g.EventBlock;
import com.dravalix.scs.assettrackle.g.EventItem;
import com.dravalix.scs.assettrackle.g.EventRecord;
import com.dravalix.scs.assettrackle.g.MemoryBlock;
import com.dravalix.scs.assettrackle.g.ProgressState;
import com.dravalix.scs.assettrackle.g.ScanResultData;
import com.dravalix.scs.assettrackle.g.SensorReading;
import com.dravalix.scs.assettrackle.util.ByteFormatter;
import com.dravalix.scs.assettrackle.util.Checksum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound clients reach the running instance through LocalBinder, and DataStore reports back through
 * the LogListener callback onStatus, which lands in logStatus with source 3 so it updates the
 * statistics progress line.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScanService extends Service implements LogListener {

    private static final String TAG = ScanService.class.getSimpleName();

    /**
     * Copied into byte 7 of the first admin request sent in connState 21; only its low 8 bits are
     * used.
     */
    public static int statusFlag = 1;
    /**
     * Descriptor looked up on both Tx characteristics and written with the enable-notification
     * value; without that write the device would not push replies, and connState 6 and 21 would
     * never advance.
     */
    protected static final UUID clientConfigUuid = UUID.fromString("");
    /**
     * Service and characteristic identifiers are parsed with UUID.fromString when connState 4
     * resolves the discovered services; a missing service skips the cooler.
     */
    public static String bleServiceUuid = "";
    public static String adminServiceUuid = "";
    public static String adminRequestUuid = "";
    public static String adminResponseUuid = "";
    public static String assetServiceUuid = "";
    public static String reqDataUuid = "";

    public static String rxUuid = "";
    public static String txUuid = "";
    public static String assetNumberUuid = "";
    public static String oemSerialUuid = "";

    public static String coolerModelUuid = "";
    public static String diagServiceUuid = "";
    public static String diagRxUuid = "";
    public static String diagTxUuid = "";

    /**
     * Device memory addresses used through the diagnostic characteristics: configAddress and
     * timeAddress are read during the config step, diagAddress is read and possibly written for
     * one bottler and model, and statusAddress and errorAddress are written by the legacy cooler
     * sequence in connState 36 and 37.
     */
    public static int configAddress = 0x330a;
    public static int timeAddress = 0x330c;
    public static int diagAddress = 0x3322;
    public static int statusAddress = 0x32f2;
    public static int errorAddress = 0x3248;

    // admin characteristic request codes
    public static int cmdReadTimestamp = 0x01;
    /**
     * writeRequest puts the code in byte 0 of the request, and the reply handlers compare byte 0
     * of the Tx notification with the same code to make sure the answer belongs to that request;
     * for example connState 12 rejects a status reply whose first byte is not cmdReadStatus.
     */
    public static int cmdReadStatus = 0x02;
    public static int cmdReadCounts1 = 0x3;
    public static int cmdReadCounts2 = 0x4;
    public static int cmdReadEventsStart = 0x05;
    public static int cmdResetLog = 0x07;
    public static int cmdReadBlock = 0x40;
    public static int cmdReadSettings = 0x41;
    public static int cmdReadAssetInfo = 0x42;
    public static int cmdWriteSettings = 0x48;
    public static int cmdReadProtocol = 0x83;
    public static int cmdRenameCooler = 0x93;

    /**
     * Platform level at which the service switches from timed scan periods, scheduled around
     * wake-ups, to a continuous low-power scan that stops as soon as one accepted cooler is found.
     */
    public static int minSdkForLeScan = 21;
    /**
     * onStartCommand sets wakeupError and raises the stored count when two service starts are more
     * than this many milliseconds apart.
     */
    public static long wakeupErrorWindow = 3600000;  // 1 hour
    /**
     * Shared block length in bytes. connState 15 overwrites it for each cooler, taking it from the
     * reply for model A coolers and using 1024 otherwise, and it must exceed the 16-byte block
     * header.
     */
    public static int blockSize = 1024;

    // protocol feature versions

    public static int minProtocolStatus = 11;
    /**
     * Thresholds compared against the cooler's reported protocolVersion. From 12 the authorisation
     * reply carries model type and subtype, and from 16 the block and settings data are read. From
     * 17 each header holds a block version and checksum, from 18 read requests pack two extra
     * address bits, and from 20 chunk replies echo their address.
     */
    public static int protocolFeature12 = 12;
    public static int protocolFeature13 = 13;
    public static int protocolFeature16 = 16;
    public static int protocolFeature17 = 17;
    public static int protocolFeature18 = 18;
    public static int protocolFeature20 = 20;
    public static int protocolFeature21 = 21;
    public static int protocolFeature22 = 22;
    public static int protocolFeature23 = 23;

    /**
     * Accepted protocol ranges checked in connState 31: model type A up to modelFlagB, model type
     * B with subtype modelSubtypeB up to modelLimitB, and any other model from minLegacyProtocol
     * through maxLegacyProtocol inclusive.
     */
    public static int minLegacyProtocol = 2;
    public static int maxLegacyProtocol = 23;
    public static int modelTypeA = 0x10;
    public static int modelFlagA = 0x40;
    public static int modelFlagB = 0x41;
    public static int modelTypeB = 0x03;
    public static int modelSubtypeB = 0x02;
    public static int modelLimitB = 0x50;

    /**
     * On newer platforms an auto or manual start restarts the scan when the last scan began more
     * than this many milliseconds ago.
     */
    private static long lateStartThreshold = 2 * 60 * 60 * 1000;  // 2 hours
    /**
     * On older platforms visit completion is checked at most once per this interval; newer
     * platforms check on every start.
     */
    private static long notifyIntervalMs = 9 * 60 * 1000;

    /**
     * Lets a client bound in the same process call getCoolers and the progress getters directly on
     * this service instance.
     */
    public class LocalBinder extends Binder {
        public ScanService getService() {
            return ScanService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;

    /**
     * Open connection to the current cooler. closeGatt nulls it, and GATT callbacks arriving after
     * that see null and return early.
     */
    private BluetoothGatt gatt;
    private BluetoothGattService adminService;
    private BluetoothGattService assetService;
    private BluetoothGattService diagService;
    /**
     * Characteristic handles resolved in connState 4 for the current connection; they belong to
     * gatt and are replaced on every new connection.
     */
    private BluetoothGattCharacteristic authCharacteristic;   // admin characteristics
    private BluetoothGattCharacteristic authResponseCharacteristic;
    private BluetoothGattCharacteristic reqDataCharacteristic;   // asset track characteristics
    private BluetoothGattCharacteristic rxCharacteristic;
    private BluetoothGattCharacteristic txCharacteristic;
    private BluetoothGattCharacteristic assetNumberCharacteristic;
    private BluetoothGattCharacteristic oemSerialCharacteristic;
    private BluetoothGattCharacteristic modelCharacteristic;
    private BluetoothGattCharacteristic diagRxCharacteristic;   // diagnostic characteristics
    private BluetoothGattCharacteristic diagTxCharacteristic;

    /**
     * Step within the current connection, used only while state is 103: 0 disconnected, 1
     * connecting, 2 connected, 4 services found, 5 discovery failed, and higher values name the
     * step that handles the next awaited reply.
     */
    private int connState = 0;
    /**
     * Appended to several action log entries; onDeviceFound resets it to empty for each accepted
     * device.
     */
    private String pendingMessage = "";

    /**
     * Set by onStartCommand when starts are over an hour apart; clients poll isWakeupError and
     * reset it with clearWakeupError.
     */
    private boolean wakeupError = false;

    /**
     * Rolling log, newest line first, capped at 100 lines and mirrored in the "log" preference so
     * onCreate can restore it.
     */
    private ArrayList<String> logLines;
    /**
     * writeRetries counts resends of the current memory read and is reset by a fresh request and
     * by any notification; totalRetries counts resends for the whole cooler and is reset in
     * connectNextCooler.
     */
    private int totalRetries;
    private int writeRetries;

    /**
     * Epoch milliseconds of the last startScan, used for late-start detection and passed to the
     * wake-up scheduler.
     */
    private long lastScanStart = 0;
    private Handler mainHandler;

    /**
     * Scan-level phase driving runStateMachine: 100 idle, 101 scanning, 102 scan finished, 103
     * processing coolers, 105 start scan, 106 reset Bluetooth, 107 waiting for the adapter to turn
     * off, 108 waiting for it to turn on.
     */
    private int state;
    private boolean scanning = false;
    /**
     * Loaded from preferences on every start. A device name is accepted only when its three digits
     * at index 13 parse to this value, and its low 16 bits go into the first admin request.
     */
    private int bottlerId;

    /**
     * Name prefix a device must start with; an empty filter accepts every name.
     */
    private String connectionFilter;
    /**
     * When both this and connectionFilter are non-empty, its first 10 characters replace the start
     * of each accepted name and the whole value replaces the asset number read from the device.
     */
    private String coolerRename;

    /**
     * Epoch milliseconds delivered by the wake-up broadcast; used for the holdoff message and, on
     * older platforms, to time the next scan.
     */
    private long nextScanTime = 0;

    private boolean holdoffActive = false;
    /**
     * First auto or manual start intent, kept for the lifetime of the service.
     */
    private Intent pendingIntent = null;
    /**
     * Coolers found within five minutes after a manual start bypass the connect-window check in
     * onDeviceFound.
     */
    private long manualStartTime = 0;

    /**
     * Last time visit completion was checked, for the notifyIntervalMs throttle.
     */
    private long lastVisitCheck = 0;

    /**
     * requestSettings writes both values little-endian into payload bytes 4 to 7, and connState 32
     * copies them into the cooler record once the device accepts the write.
     */
    private int cmdParam1 = 0x0181;    // configuration values sent with
    private int cmdParam2 = 0x0181;    // the write settings request

    private DataStore dataStore;
    private LocationTracker locationTracker;

    private CoolerDevice currentCooler;
    /**
     * Holds both the connection timeout and the 500 ms memory read resends, so cancelTimeout,
     * which clears every message on it, stops both at once.
     */
    private Handler timeoutHandler;
    private Runnable connectTimeoutTask;
    /**
     * Device clock read in connState 9 and treated as seconds: DataStore receives it multiplied by
     * 1000, and block header times are compared against it plus 180.
     */
    private long deviceTime;

    /**
     * Block whose chunks are being read; readNextChunk, advanceBlock and the reply handlers all
     * work on it.
     */
    private MemoryBlock currentBlock;

    /**
     * Queue of accepted coolers for this scan, filled by onDeviceFound. connectNextCooler takes
     * from the head and requeueCooler puts the current cooler back at the head.
     */
    private ArrayList<CoolerDevice> scanResults;
    /**
     * Blocks in the open or closed state, sorted by header timestamp before reading;
     * archivedBlocks keeps the others only for the diagnostic JSON dump.
     */
    private List<MemoryBlock> blocks;
    private List<MemoryBlock> archivedBlocks;

    /**
     * connState at the moment of the last disconnect, written to the action log when a cooler is
     * given up after repeated drops.
     */
    private int lastState;
    private int progressPercent;
    private boolean readError;
    /**
     * reconnectCount counts disconnects for the current cooler and connectRetries counts
     * connection timeouts; connectNextCooler resets both only when it moves to a new cooler.
     */
    private int reconnectCount;
    private int connectRetries;
    /**
     * Index in the sorted blocks list where reading started, used for the progress numbers.
     */
    private int startIndex;
    /**
     * Makes sure the log reset request goes out at most once per events read.
     */
    private boolean sentinelFound;
    /**
     * Raw reply to cmdReadBlock from connState 25, kept because requestSettings and connState 32
     * read its bytes later; requestSettings also sets bit 0 of byte 1 in place.
     */
    private byte[] authData;
    /**
     * Address of the chunk expected next; the reply handler compares it with the echoed address
     * and uses it to place payload bytes.
     */
    private int currentAddress;

    /**
     * onCharacteristicWrite runs the state machine only while this is true. Steps whose answer
     * arrives as a notification clear it, so their write completion is ignored and the
     * notification advances the step instead.
     */
    private boolean writePending;
    private byte[] cipherKey;
    /**
     * GATT status of the last read or write callback; connState 7, 8, 30 and 31 check it for
     * success.
     */
    private int lastStatus;
    /**
     * True while syncEvents is saving events; connectNextCooler does nothing while it is set.
     */
    private boolean syncing;
    /**
     * True once block data reading is under way, so flushPendingSync can save a partial download
     * if the cooler is skipped or requeued before the last block.
     */
    private boolean readingBlocks = false;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;
    /**
     * Reused for authorisation algorithm 1 and reset before each use.
     */
    private CRC32 crc = new CRC32();
    private Handler scanHandler;
    private Handler holdoffHandler;
    /**
     * Long-lived progress objects: type 2 for scanning, 3 for statistics upload and 4 for holdoff.
     * They are updated in place and rebroadcast, and the getters return these same instances.
     */
    private ProgressState scanProgress = new ProgressState();
    private ProgressState statsProgress = new ProgressState();
    private ProgressState holdoffProgress = new ProgressState();
    private String startAction = "com.dravalix.scs.assettrackle.AUTO_START_SERVICE";
    /**
     * The foreground notification, the start-up checks and the first state machine run happen only
     * on the first onStartCommand of this instance.
     */
    private boolean firstStart = true;

    /**
     * Handles the restart-scanning broadcast; older platforms ignore it because wake-ups time
     * their scans instead.
     */
    private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= ScanService.minSdkForLeScan) {
                restartScan();
            }
        }
    };

    /**
     * Receives the next wake-up time and builds the holdoff text. On older platforms, while idle,
     * it also schedules the next timed scan for the start of the connect window.
     */
    private BroadcastReceiver nextWakeupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long nowEpoch = Calendar.getInstance().getTimeInMillis();
            nextScanTime = intent.getLongExtra("com.dravalix.scs.assettrackle.NEXT_SCAN_TIME", 0);
            boolean remoteTrigger = false;
            holdoffActive = intent.getBooleanExtra("com.dravalix.scs.assettrackle.HOLDOFF_ACTIVATED", false);
            holdoffProgress.type = 4;
            if (holdoffActive) {
                // A holdoff more than 30 days ahead is shown as a remote trigger rather than as a
                // time, and on older platforms it also keeps the next scan from being scheduled.
                if (nextScanTime - nowEpoch > 30L * 24 * 60 * 60 * 1000) {
                    remoteTrigger = true;
                    holdoffProgress.message = getString(R.string.remote_trigger);
                } else {
                    holdoffProgress.message = "Don't connect until " + formatTime(nextScanTime);
                }
            } else if (Build.VERSION.SDK_INT < minSdkForLeScan) {
                holdoffProgress.message = getString(R.string.next_scan) + " " + formatTime(nextScanTime);
            } else if (!ScheduleReceiver.isConnectAllowed(getSharedPreferences("prefs", MODE_PRIVATE),
                    new Date().getTime(), -1L, -1L, -1L)) {
                holdoffProgress.message = "Don't connect until " + formatTime(nextScanTime);
            } else {
                holdoffProgress.message = "Background scanning";
            }

            Intent broadcast = new Intent("com.dravalix.scs.assettrackle.PROGRESS_NOTIFICATION");
            broadcast.putExtra("com.dravalix.scs.assettrackle.PROGRESS_DATA", holdoffProgress);
            sendBroadcast(broadcast);

            // Only an idle service acts on the new time; a scan or download in progress is left
            // alone.
            if (state == 100) {
                // Seeds lastScanStart on the first wake-up so the late-start check has a
                // reference.
                if (lastScanStart == 0) {
                    lastScanStart = nowEpoch;
                }
                if (Build.VERSION.SDK_INT < minSdkForLeScan && !remoteTrigger) {
                    // Math.max keeps the delay at least one second, so a wake-up time already 5000
                    // ms in the past gives 1000 ms rather than a negative delay.
                    long delay = Math.max(1000, nextScanTime - nowEpoch);  // this is the start of the next connect window
                    // Drops any earlier scheduled scan so only the latest wake-up time is pending.
                    scanHandler.removeCallbacksAndMessages(null);
                    scanHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // State is checked again when the timer fires because a manual start
                            // may have begun a scan or download in the meantime.
                            if (state == 100) {
                                startAction = "com.dravalix.scs.assettrackle.AUTO_START_SERVICE";
                                startScan();
                            }
                        }
                    }, delay);
                }
            }
        }
    };

    /**
     * Turns GATT events into runStateMachine calls; each callback stores what the current step
     * needs, and the step decides what to send next.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
            // Notifications arriving before connState 6, that is before notification setup has
            // finished, are not answers to this service's requests.
            if (connState < 6) {
                return;
            }
            // A reply arrived, so the resend counter and every pending timer on timeoutHandler are
            // cleared, including the 120 s connection timeout posted when the link came up.
            writeRetries = 0;
            cancelTimeout();
            runStateMachine();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            // The status is kept for steps 7, 8, 30 and 31, which read a characteristic directly
            // and check it before using the value.
            lastStatus = status;
            runStateMachine();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            // A failed write is reported, but lastStatus still records it so the waiting step can
            // react.
            if (status != 0) {
                logStatus("Characteristic write fail: " + Integer.toString(status), true, 1, true, 0);
            }
            lastStatus = status;
            // Writes whose answer comes back as a Tx notification leave writePending false, so
            // only the notification advances the machine and the step is not handled twice.
            if (writePending) {
                runStateMachine();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            logStatus("Connection status change:" + Integer.toString(status) + " New state:"
                    + Integer.toString(newState), true, 0, false, 0);
            // After closeGatt the connection is gone, and late events from it must not touch the
            // next cooler's state.
            if (gatt == null) {
                return;
            }
            // A connected state with status 133 makes the stack connect again instead of treating
            // the link as usable.
            if (newState == 2 && status == 133) {
                gatt.connect();
            } else if (newState == 2 && status == 0 && connState != 2) {
                // newState 2 is connected; the connState check above keeps a repeated connected
                // event from starting service discovery twice.
                cancelTimeout();
                // Allows two minutes for the session; the first reply notification cancels it
                // through cancelTimeout.
                timeoutHandler.postDelayed(connectTimeoutTask, 120000);
                logStatus("Connected to GATT server.", true, 0, false, 0);
                connState = 2;
                // Service discovery in connState 2 starts 250 ms after the link is reported up,
                // not inside this callback.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runStateMachine();
                    }
                }, 250);
            } else if (newState == 0) {
                int rssi = currentCooler.scanResult.rssi;
                Log.i(TAG, "Disconnected event. Status=" + status + " RSSI=" + rssi);
                // newState 0 is disconnected. A connState already at 0 means resetConnection ran
                // first, so the event is ignored.
                if (connState != 0) {
                    // Remembered for the action log entry written when connState 0 gives the
                    // cooler up after repeated drops.
                    lastState = connState;
                    // tryReconnect returns true after it has started a Bluetooth reset, and in
                    // that case the normal disconnect handling is skipped.
                    if (tryReconnect()) {
                        return;
                    }
                    connState = 0;
                    logStatus("Disconnected from GATT server.", true, 0, false, 0);
                    cancelTimeout();
                    // With connState 0 the machine either requeues the cooler or gives it up after
                    // too many disconnects.
                    runStateMachine();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor writes complete the notification setup: after the Tx descriptor connState
            // is 6 and the machine enables the diagnostic Tx; after that it is 21 and the machine
            // sends the first admin request.
            runStateMachine();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            // connState 5 matches no case in runStateMachine, so after a failed discovery the
            // session waits for a timeout or a disconnect.
            if (status == 0) {
                connState = 4;
            } else {
                connState = 5;
            }
            runStateMachine();
        }
    };

    /**
     * Follows adapter power changes, both to finish a Bluetooth reset started in state 106 and to
     * stop work when Bluetooth is switched off.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                // When the adapter finishes turning off during a reset (state 107), the service
                // moves to 108 and turns it back on.
                if (adapterState == 10) {           // off
                    if (state == 107) {
                        state = 108;
                        logStatus(getString(R.string.turning_on_bluetooth), true, 2, true, 0);
                        setBluetoothEnabled(true);
                    }
                } else if (adapterState == 12) {    // on
                    // Once the adapter is on, the stored connection failure count is cleared.
                    // After 2 s the adapter is fetched again, and state 100 starts a new scan.
                    state = 100;
                    updateConnectionCount(false);
                    broadcastProgress();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothAdapter = getBluetoothAdapter();
                            runStateMachine();
                        }
                    }, 2000);
                } else if (adapterState == 13) {    // turning off
                    // The scan is stopped first so no call reaches a scanner on a dying adapter;
                    // outside a service-initiated reset the service goes idle and reports the
                    // error.
                    stopScan();
                    if (state != 107) {
                        if (state != 100 || state != 101) {
                            stopUntilWakeup();
                        }
                        logStatus(getResources().getString(R.string.error_bluetooth_not_enabled), true, 2, true, 0);
                    }
                }
            }
        }
    };

    /**
     * Fetches the adapter from the system Bluetooth service; called again after the adapter turns
     * back on.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    /**
     * Takes the name from the advertised scan record rather than the device object, cut at the
     * first zero byte or after 19 bytes. It returns null when the result, record or name is
     * missing, and onDeviceFound drops null names.
     */
    private String getDeviceName2(ScanResult result) {
        BluetoothDevice device;
        String name = null;
        if (result != null) {
            device = result.getDevice();
            if (device != null && result != null) {
                ScanRecord scanRecord;
                scanRecord = result.getScanRecord();
                if (scanRecord != null) {
                    name = scanRecord.getDeviceName();
                    if (name != null) {
                        byte[] data = name.getBytes();
                        name = bytesToName(data, 19);
                    }
                }
            }
        }
        return name;
    }

    /**
     * Turns each pair of hex characters into one byte, high digit first, so "1aF0" gives the two
     * bytes 0x1a and 0xf0.
     */
    private byte[] hexToBytes(String input) {
        int len = input.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(input.charAt(i), 16) << 4)
                    + Character.digit(input.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * With increment true the stored count goes up by one and the new value is returned; with
     * false it is reset to 0 and 0 is returned. commit writes synchronously before returning.
     */
    private int updateConnectionCount(boolean increment) {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int val = 0;
        if (increment) {
            val = prefs.getInt("conTimeoutCount", 0) + 1;
        }
        editor.putInt("conTimeoutCount", val);
        editor.commit();
        return val;
    }

    /**
     * Only bottler 237 with one of the listed model names takes this path. It sets connState 36
     * and writes two bytes to statusAddress, and returning true tells the caller not to start the
     * events read, because the chain through 36, 37 and possibly 38 starts it later.
     */
    private boolean checkLegacyCooler() {
        if (bottlerId == 237) {
            if (currentCooler.model != null && (
                    currentCooler.model.equals("") || currentCooler.model.equals("")
                            || currentCooler.model.equals("") || currentCooler.model.equals("")
                            || currentCooler.model.equals("") || currentCooler.model.equals("")
                            || currentCooler.model.equals("") || currentCooler.model.equals(""))) {
                connState = 36;
                byte[] data = new byte[2];
                data[0] = 1;
                data[1] = 0x7d;
                writeDiagnostic(statusAddress, data);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks each usable block entry by entry with a running timestamp, turning entries newer than
     * the cooler's lastTimestamp into EventRecord and EventBlock items. The items are saved
     * through DataStore marked complete or incomplete; isComplete is true when every block was
     * read and false when called from flushPendingSync. Only a complete run moves on to the next
     * cooler, because the incomplete caller does that itself.
     */
    private void syncEvents(boolean isComplete) {
        int statSetCount = 0;
        int eventCount = 0;
        ArrayList<EventItem> events = new ArrayList<EventItem>();
        long currentTime = new Date().getTime();
        // The cooler id is checked before decoding and again before saving, since isCoolerIdLost
        // has already skipped the cooler when it returns true.
        if (isCoolerIdLost()) {
            return;
        }
        // Seconds from connecting to authorisation and from authorisation until now, written into
        // the action log.
        String timeToComplete = String.format("",
                (currentCooler.authStartTime - currentCooler.connectStartTime) / 1000.0F);
        String timeAgo = String.format("", (currentTime - currentCooler.authStartTime) / 1000.0F);
        // Set by the type 4 flag 0x0010 reading so that the 0x0020 and 0x0040 offsets later in the
        // same set can be applied to it.
        double thisTemp = 0.0;       // cabinet temperature of model A coolers
        double customerTemp = 0.0;
        // High byte carried from one flag to its partner in the same set; flags are walked from
        // the low bit up, so the holder's byte is read before its partner's.
        byte prevByte = 0;
        long latestTimestamp = 0;
        // Blocks whose timestamp changed during reading, that have no data, were not fully read,
        // failed the checksum or had a header time in the future are left out entirely.
        for (MemoryBlock block : blocks) {
            if (block.timestampChanged || block.data == null || !block.complete
                    || block.crcError || block.headerClockError) {
                continue;
            }
            // Each block restarts the running time at its header timestamp, and type 2 entries
            // then add deltas to it.
            latestTimestamp = block.rawTimestamp;
            int i = 0;
            boolean endFound = false;
            try {
                while (i < block.data.length && !endFound) {
                    // Two 0xff bytes in a row mark the end of written data in the block; at offset
                    // 0 the block is empty, which is logged.
                    if (UnsignedByte(block.data[i]) == 0xff && UnsignedByte(block.data[i + 1]) == 0xff) {
                        // if first bytes of block are empty, log it
                        if (i == 0) {
                            dataStore.logAction(currentCooler, -19, Integer.toString(block.address) + " empty");
                        }
                        endFound = true;
                        continue;
                    }
                    // The low nibble of an entry's first byte is its type; the high nibble belongs
                    // to the entry's own data.
                    int type = block.data[i] & 0x0f;
                    switch (type) {
                        case 1:
                            // An event is kept when its time is newer than the last synced one, or
                            // when nothing has been synced yet. Either way the entry is two bytes,
                            // the second being the event code.
                            if (latestTimestamp > currentCooler.lastTimestamp || currentCooler.lastTimestamp == 0) {
                                EventRecord eventRecord = new EventRecord();
                                eventRecord.controllerId = currentCooler.controllerId;
                                eventRecord.timestamp = latestTimestamp;
                                eventRecord.code = UnsignedByte(block.data[i + 1]);
                                events.add(eventRecord);
                                eventCount++;
                            }
                            i += 2;
                            break;
                        case 2:
                            // Type 2 advances the running time by the 12-bit value from
                            // readNibbleWord; the bytes 0x52 and 0x03 add 53.
                            latestTimestamp += readNibbleWord(block.data, i);
                            i += 2;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6: {
                            // Types 3 to 6 carry a 12-bit flag mask followed by one data byte per
                            // set flag, plus a pad byte when the count is odd, which keeps each
                            // set at an even length.
                            int flags = readNibbleWord(block.data, i);
                            int bits = Integer.bitCount(flags);
                            i += 2;
                            // Sets already synced are skipped by jumping over their data: flags
                            // 0x0007 have three bits, so i moves 3 bytes plus 1 pad byte.
                            if (latestTimestamp <= currentCooler.lastTimestamp && currentCooler.lastTimestamp != 0) {
                                i += bits + ((bits & 1) != 0 ? 1 : 0);
                                break;
                            }
                            EventBlock eventBlock = new EventBlock();
                            eventBlock.readings = new ArrayList<SensorReading>();
                            eventBlock.controllerId = currentCooler.controllerId;
                            eventBlock.timestamp = latestTimestamp;
                            events.add(eventBlock);
                            statSetCount++;
                            int flag = 1;
                            // Flags are tested from bit 0 upward, and each flag that takes a byte
                            // consumes the next data byte in that order.
                            for (int f = 0; f < 12; f++) {
                                if ((flags & flag) > 0) {
                                    // Model subtype 1 packs several readings into one byte. Flag
                                    // 0x0001 yields bits 2, 1 and 0 as types 171 to 173, and flag
                                    // 0x0002 yields four 2-bit fields, so the byte 0x9C gives
                                    // 174=2, 175=1, 176=3 and 177=0.
                                    if (type == 5 && currentCooler.modelSubtype == 1) {
                                        switch (flag) {
                                            case 0x0001: {
                                                SensorReading reading = new SensorReading();
                                                reading.setType(171);
                                                reading.setRawValue((byte) (block.data[i] >> 2 & 1), currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                reading = new SensorReading();
                                                reading.setType(172);
                                                reading.setRawValue((byte) (block.data[i] >> 1 & 1), currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                reading = new SensorReading();
                                                reading.setType(173);
                                                reading.setRawValue((byte) (block.data[i] & 1), currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                i++;
                                                break;
                                            }
                                            case 0x0002: {
                                                SensorReading reading = new SensorReading();
                                                reading.setType(174);
                                                reading.setRawValue((byte) (block.data[i] >> 6 & 3), currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                reading = new SensorReading();
                                                reading.setType(175);
                                                reading.setRawValue((byte) (block.data[i] >> 4 & 3), currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                reading = new SensorReading();
                                                reading.setType(176);
                                                reading.setRawValue((byte) (block.data[i] >> 2 & 3), currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                reading = new SensorReading();
                                                reading.setType(177);
                                                reading.setRawValue((byte) (block.data[i] & 3), currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                i++;
                                                break;
                                            }
                                            case 0x0004:
                                            case 0x0010:
                                            case 0x0020:
                                            case 0x0040:
                                            case 0x0080: {
                                                int readingType;
                                                if (flag == 0x0004) {
                                                    readingType = 178;
                                                } else if (flag == 0x0010) {
                                                    readingType = 180;
                                                } else if (flag == 0x0020) {
                                                    readingType = 181;
                                                } else if (flag == 0x0040) {
                                                    readingType = 182;
                                                } else {
                                                    readingType = 183;
                                                }
                                                SensorReading reading = new SensorReading();
                                                reading.setType(readingType);
                                                reading.setRawValue(block.data[i], currentCooler.protocolVersion);
                                                eventBlock.readings.add(reading);
                                                i++;
                                                break;
                                            }
                                            // The byte under flag 0x0008 is consumed without
                                            // producing a reading.
                                            case 0x0008:
                                                i++;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (type == 5 && currentCooler.modelSubtype == 2) {
                                        switch (flag) {
                                            case 0x0001:
                                            case 0x0004:
                                            case 0x0020:
                                            case 0x0400:
                                                prevByte = block.data[i];
                                                i++;
                                                break;
                                            case 0x0002: {
                                                SensorReading reading = new SensorReading();
                                                reading.setType(210);
                                                // The pair forms a signed 16-bit value in tenths:
                                                // bytes 0x01 and 0x2C give 300, reported as 30.0,
                                                // while 0x7FFF is reported as the 255.0 no-reading
                                                // value.
                                                short word = (short) ((prevByte & 0xff) << 8 | block.data[i] & 0xff);
                                                i++;
                                                double value;
                                                if (word == 32767) {
                                                    value = 255.0;
                                                } else {
                                                    value = word / 10.0;
                                                }
                                                reading.setValue(value);
                                                eventBlock.readings.add(reading);
                                                break;
                                            }
                                            case 0x0008:
                                            case 0x0040: {
                                                SensorReading reading = new SensorReading();
                                                reading.setType(flag == 0x0008 ? 156 : 211);
                                                double value;
                                                // both bytes 0xff means no reading
                                                if (prevByte == -1 && block.data[i] == -1) {
                                                    value = 255.0;
                                                } else {
                                                    // Integer part from the stored byte plus hundredths
                                                    // from this byte, so 5 and 25 give 5.25.
                                                    value = UnsignedByte(prevByte) + UnsignedByte(block.data[i]) / 100.0;
                                                }
                                                i++;
                                                reading.setValue(value);
                                                eventBlock.readings.add(reading);
                                                break;
                                            }
                                            case 0x0010:
                                            case 0x0080:
                                            case 0x0100:
                                            case 0x0200: {
                                                int readingType;
                                                if (flag == 0x0010) {
                                                    readingType = 157;
                                                } else if (flag == 0x0080) {
                                                    readingType = 212;
                                                } else if (flag == 0x0100) {
                                                    readingType = 213;
                                                } else {
                                                    readingType = 164;
                                                }
                                                SensorReading reading = new SensorReading();
                                                reading.setType(readingType);
                                                // A single unsigned byte becomes the value directly,
                                                // so 0xC8 reads as 200.
                                                reading.setValue(UnsignedByte(block.data[i]));
                                                eventBlock.readings.add(reading);
                                                i++;
                                                break;
                                            }
                                            case 0x0800: {
                                                SensorReading reading = new SensorReading();
                                                reading.setType(214);
                                                double value;
                                                if (prevByte == -1 && block.data[i] == -1) {
                                                    value = 255.0;
                                                } else {
                                                    // Integer part plus tenths, so 3 and 7 give 3.7; two
                                                    // 0xff bytes give the 255.0 no-reading value.
                                                    value = UnsignedByte(prevByte) + UnsignedByte(block.data[i]) / 10.0;
                                                }
                                                i++;
                                                reading.setValue(value);
                                                eventBlock.readings.add(reading);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    } else if (currentCooler.modelType == modelTypeA && block.version == 65) {
                                        if (type == 3) {
                                            switch (flag) {
                                                // Flags 0x0010 and 0x0040 hold the high bytes for
                                                // the 0x0020 and 0x0080 word readings that follow
                                                // them.
                                                case 0x0010:
                                                case 0x0040:
                                                    prevByte = block.data[i];
                                                    i++;
                                                    break;
                                                case 0x0020:
                                                case 0x0080: {
                                                    SensorReading reading = new SensorReading();
                                                    reading.setType(flag == 0x0020 ? 224 : 225);
                                                    reading.setWordValue(prevByte, block.data[i], 10.0);
                                                    eventBlock.readings.add(reading);
                                                    i++;
                                                    break;
                                                }
                                                default: {
                                                    SensorReading reading = new SensorReading();
                                                    reading.setTypeFromFlag(SensorReading.MODEL_A_SENSOR_TYPES, flag, block.version);
                                                    reading.setRawValue(block.data[i], block.version);
                                                    eventBlock.readings.add(reading);
                                                    i++;
                                                    break;
                                                }
                                            }
                                        } else if (type == 4) {
                                            // Flag 0x0008 holds the high byte for the cabinet
                                            // temperature read under 0x0010.
                                            switch (flag) {
                                                case 0x0008:
                                                    prevByte = block.data[i];
                                                    i++;
                                                    break;
                                                case 0x0010: {
                                                    SensorReading reading = new SensorReading();
                                                    reading.setType(134);
                                                    reading.setWordValue(prevByte, block.data[i], 10.0);
                                                    thisTemp = reading.getValue();
                                                    eventBlock.readings.add(reading);
                                                    i++;
                                                    break;
                                                }
                                                case 0x0020: {
                                                    SensorReading reading = new SensorReading();
                                                    reading.setType(133);
                                                    // The upper limit is stored as an offset in tenths
                                                    // above the cabinet temperature: with thisTemp 4.0
                                                    // and byte 15, 5.5 is recorded.
                                                    double upper = thisTemp + UnsignedByte(block.data[i]) / 10.0;
                                                    i++;
                                                    reading.setValue(upper);
                                                    eventBlock.readings.add(reading);
                                                    break;
                                                }
                                                case 0x0040: {
                                                    SensorReading reading = new SensorReading();
                                                    reading.setType(135);
                                                    // The lower limit is the same kind of offset below
                                                    // it: thisTemp 4.0 and byte 15 give 2.5.
                                                    double lower = thisTemp - UnsignedByte(block.data[i]) / 10.0;
                                                    i++;
                                                    reading.setValue(lower);
                                                    eventBlock.readings.add(reading);
                                                    break;
                                                }
                                                default: {
                                                    SensorReading reading = new SensorReading();
                                                    reading.setTypeFromFlag(SensorReading.MODEL_A_STATUS_TYPES, flag, block.version);
                                                    reading.setRawValue(block.data[i], block.version);
                                                    eventBlock.readings.add(reading);
                                                    i++;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // Other coolers map each flag through one table per entry
                                        // type (sensor, status or limit) using the cooler's
                                        // protocol version, and take one byte per flag.
                                        SensorReading sensorReading = new SensorReading();
                                        switch (type) {
                                            case 3:
                                                sensorReading.setTypeFromFlag(SensorReading.SENSOR_TYPES, flag, currentCooler.protocolVersion);
                                                break;
                                            case 4:
                                                sensorReading.setTypeFromFlag(SensorReading.STATUS_TYPES, flag, currentCooler.protocolVersion);
                                                break;
                                            case 6:
                                                sensorReading.setTypeFromFlag(SensorReading.LIMIT_TYPES, flag, currentCooler.protocolVersion);
                                                break;
                                        }
                                        sensorReading.setRawValue(block.data[i], currentCooler.protocolVersion);
                                        i++;
                                        // A reading of type 189 updates customerTemp, which is
                                        // then stamped on this set and carried into later sets of
                                        // the same sync.
                                        if (sensorReading.getType() == 189) {
                                            customerTemp = sensorReading.getValue();
                                        }
                                        eventBlock.customerTemperature = customerTemp;
                                        eventBlock.readings.add(sensorReading);
                                    }
                                }
                                flag <<= 1;
                            }
                            // pad to a whole byte when the flag count is odd
                            if ((Integer.bitCount(flags) & 1) != 0) {
                                i++;
                            }
                            break;
                        }
                        // Type 7 is two header bytes followed by a 16-bit page and a 16-bit serial
                        // number, stored as event code 1000 with "page,serial" details; an entry
                        // already synced skips the four data bytes.
                        case 7:
                            i += 2;
                            if (latestTimestamp <= currentCooler.lastTimestamp && currentCooler.lastTimestamp != 0) {
                                i += 4;
                            } else {
                                int page = readUint16(block.data, i);
                                i += 2;
                                int serialNumber = readUint16(block.data, i);
                                i += 2;
                                EventRecord eventRecord = new EventRecord();
                                eventRecord.controllerId = currentCooler.controllerId;
                                eventRecord.timestamp = latestTimestamp;
                                eventRecord.code = 1000;
                                eventRecord.details = Integer.toString(page) + "," + Integer.toString(serialNumber);
                                events.add(eventRecord);
                            }
                            break;
                        // An unknown type ends decoding of this block, since the entry's length
                        // cannot be known.
                        default:
                            endFound = true;
                            break;
                    }
                }
            } catch (Exception ex) {
                // Any exception while decoding, such as reading past the block end, abandons the
                // rest of this block, logs it and sets readError so the raw blocks are dumped
                // below.
                dataStore.logAction(currentCooler, -19, "exception");
                readError = true;
            }
        }
        if (isCoolerIdLost()) {
            return;
        }
        boolean clockSkewed = deviceTime + (currentTime - currentCooler.connectStartTime) + 30 < latestTimestamp;
        // On a read error or clock mismatch every block, read or archived, is written to the
        // action log as JSON so the raw data can be inspected.
        if (readError || clockSkewed) {
            JSONArray recordsArray = new JSONArray();
            appendRecordsJson(blocks, recordsArray);
            appendRecordsJson(archivedBlocks, recordsArray);
            dataStore.logAction(currentCooler, -24, recordsArray.toString());
        }
        // On a clock mismatch no events are saved, but the download is still marked complete and
        // both times are logged.
        if (clockSkewed) {
            logStatus("SCS clock is older than stats table", true, 1, true, 0);
            dataStore.markDownloadComplete(currentCooler);
            dataStore.logAction(currentCooler, -20,
                    Long.toString(deviceTime) + "," + Long.toString(latestTimestamp));
        } else if (events.size() == 0) {
            logStatus(getString(R.string.complete_no_new_events_stats), true, 1, false, 100);
            dataStore.markDownloadComplete(currentCooler);
            dataStore.logAction(currentCooler, -16, "0,0," + currentCooler.lastTimestamp + "," + blocks.size() + ","
                    + pendingMessage + "," + timeToComplete + "," + timeAgo);
        } else {
            // syncing keeps connectNextCooler from starting another cooler while these events are
            // being saved.
            syncing = true;
            if (isComplete) {
                logStatus(getString(R.string.complete) + ": " + Integer.toString(eventCount) + " " + getString(R.string.events) + ", " + Integer.toString(statSetCount) + " " + getString(R.string.statistic_sets), true, 1, false, 100);
            } else {
                logStatus(getString(R.string.incomplete_download) + ": " + Integer.toString(eventCount) + " " + getString(R.string.events) + ", " + Integer.toString(statSetCount) + " " + getString(R.string.statistic_sets), true, 1, true, progressPercent);
            }
            // Moving lastTimestamp to the last decoded time makes the next connection skip every
            // entry up to it.
            currentCooler.lastTimestamp = latestTimestamp;
            for (int i = 0; i < events.size(); i++) {
                EventItem eventItem = events.get(i);
                // The cast relies on items of type 2 being EventBlock statistic sets, and each one
                // is summarized before saving.
                if (eventItem.type == 2) {
                    ((EventBlock) eventItem).summarize();
                }
            }
            if (isCoolerIdLost()) {
                return;
            }
            dataStore.saveEvents(currentCooler, events);
            if (isComplete) {
                dataStore.markDownloadComplete(currentCooler);
                dataStore.logAction(currentCooler, -16,
                        Integer.toString(eventCount) + "," + Integer.toString(statSetCount) + "," +
                                currentCooler.lastTimestamp + "," + pendingMessage + "," + timeToComplete + "," + timeAgo);
            } else {
                dataStore.markDownloadIncomplete(currentCooler);
                dataStore.logAction(currentCooler, -23,
                        Integer.toString(eventCount) + "," + Integer.toString(statSetCount) + "," +
                                pendingMessage + "," + timeToComplete + "," + timeAgo);
            }
            syncing = false;
        }
        updateConnectionCount(false);
        // Only a complete run moves on; a partial run comes from flushPendingSync, whose caller
        // connects the next cooler itself.
        if (isComplete) {
            // Coolers with packaging run 1617 kept their connection in advanceBlock so the log
            // reset can be sent here; connState 39 handles its answer.
            if (currentCooler.packagingRun == 1617) {
                connState = 39;
                writeRequest(cmdResetLog, new byte[]{0, 0});
            } else {
                connectNextCooler(true);
            }
        }
    }

    /**
     * Used when a cooler reports no blocks, or when no open or closed blocks remain. It marks the
     * download complete and moves on without writing a skip entry.
     */
    private void finishEmptySync() {
        logStatus(getString(R.string.complete_no_new_events_stats), true, 1, false, 100);
        dataStore.markDownloadComplete(currentCooler);
        skipCooler(true);
    }

    /**
     * Applies the acceptance rules to one scan hit in order: a non-null name, the filter prefix, a
     * signal stronger than -90 dBm, a 19-character name with matching bottler digits, not already
     * queued, not the cooler in progress, eligible, and inside the connect window. An accepted
     * cooler is stored, queued and broadcast, and on newer platforms the first one ends the scan.
     */
    private void onDeviceFound(BluetoothDevice device, int rssi, String deviceName) {

        Log.w(TAG, "Name=" + deviceName);
        if (deviceName == null) {
            return;
        }
        boolean matchesFilter = connectionFilter.equals("") || deviceName.startsWith(connectionFilter);
        if (matchesFilter) {
            if (rssi > -90) {
                // Only 19-character names carry the bottler id at index 13 to 15; a non-numeric
                // part leaves -1, which matches no configured id.
                if (deviceName.length() == 19) {
                    int deviceBottlerId = -1;
                    String subString2 = deviceName.substring(13, 16);
                    try {
                        deviceBottlerId = Integer.parseInt(subString2);
                    } catch (NumberFormatException e) {
                    }
                    if (deviceBottlerId == bottlerId) {
                        ScanResultData scanResultData = new ScanResultData();
                        scanResultData.device = device;
                        scanResultData.name = deviceName;
                        scanResultData.rssi = rssi;
                        // The rename replaces up to the first 10 characters: with the rename
                        // "NEWNAME1234", the device name's first 10 characters become
                        // "NEWNAME123".
                        if (!connectionFilter.equals("") && !coolerRename.equals("")) {
                            String str2 = coolerRename;   // change the first 10 chars of the name
                            String substring = str2.substring(0, Math.min(str2.length(), 10));
                            scanResultData.name = substring + deviceName.substring(substring.length());
                        }
                        // findCooler returns the stored cooler for this scan result or a new one,
                        // and updateCooler records the sighting even when the cooler is not queued
                        // below.
                        CoolerDevice cooler = dataStore.findCooler(scanResultData);
                        if (cooler.newlyDiscovered) {
                            logStatus("Discovered " + deviceName, true, 0, false, 0);
                        }
                        dataStore.updateCooler(cooler);
                        // A device advertising repeatedly during one scan is queued only once; the
                        // comparison uses the name as advertised, before any rename.
                        for (CoolerDevice d : scanResults) {
                            if (d.controllerId.equals(deviceName)) {
                                return;
                            }
                        }
                        // The cooler being processed is ignored while its connection is under way.
                        if (state != 100 && state != 101
                                && currentCooler != null
                                && currentCooler.controllerId.equals(deviceName)) {
                            return;
                        }
                        Date now = new Date();
                        long currentTime = now.getTime();
                        boolean inWindow = true;
                        // Within five minutes of a manual start an eligible cooler skips the
                        // schedule check; otherwise, on newer platforms, the connect window from
                        // preferences must be open.
                        if (currentTime - manualStartTime < 5 * 60 * 1000 && cooler.eligible) { // within 5 minutes of a manual start
                            pendingMessage = "";
                        } else {
                            pendingMessage = "";
                            if (Build.VERSION.SDK_INT >= ScanService.minSdkForLeScan
                                    && !ScheduleReceiver.isConnectAllowed(getSharedPreferences("prefs", MODE_PRIVATE), currentTime, -1L, -1L, -1L)) {
                                inWindow = false;
                            }
                        }
                        if (inWindow && cooler.eligible) {
                            scanResults.add(cooler);
                            updateLogMenuItem(cooler);
                            // On newer platforms, moving to state 102 ends the scan at the first
                            // accepted cooler; older platforms keep collecting until the timed
                            // scan period ends.
                            if (Build.VERSION.SDK_INT >= ScanService.minSdkForLeScan && (state == 100 || state == 101)) {
                                state = 102;
                                runStateMachine();  // stop scanning as soon as a good device is found
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Model A and B coolers save their config directly and go on to the events read; all others
     * first read the config and time settings through the diagnostic channel in connState 22 and
     * 24.
     */
    private void startConfigRead() {
        // model A and B coolers skip the config read
        if (currentCooler.modelType == modelTypeA || currentCooler.modelType == modelTypeB) {
            dataStore.saveConfig(currentCooler);
            requestEventsRead();
        } else {
            connState = 22;
            requestDiagRead(configAddress, 2);
        }
    }

    /**
     * Sends a 4-byte read request for size bytes at address on the Rx characteristic and arms a
     * 500 ms resend; the answer arrives as a Tx notification, which cancels the resend. A fresh
     * request resets writeRetries. A third resend of the same address, or more than 50 resends for
     * one cooler, skips the cooler instead of sending again.
     */
    private void requestMemoryRead(final int address, final int size, boolean isRetry) {
        int retryLimit;
        if (!isRetry) {
            writeRetries = 0;
        } else {
            writeRetries++;
            totalRetries++;
            Log.w(TAG, "writeCharacteristic retries. " + address + ":" + writeRetries + " Total:" + totalRetries);
            String errorMsg = null;
            retryLimit = 2;
            if (writeRetries > retryLimit) {
                errorMsg = "Too many retries reading address " + address;
            } else if (totalRetries > 50) {
                errorMsg = "Too many Write Rx characteristic retries";
            }
            if (errorMsg != null) {
                logStatus(errorMsg, true, 1, true, 0);
                skipCooler(false);
                return;
            }
        }
        byte[] data = new byte[4];
        data[0] = 3;      // read opcode
        data[1] = (byte) (address & 0xff);
        data[2] = (byte) ((address >> 8) & 0xff);
        if (currentCooler.protocolVersion < protocolFeature18) {
            data[3] = (byte) size;
        } else {
            // From protocol 18 the fourth byte packs address bits 16 and 17 into its low two bits
            // and the size above them, so address 0x13C10 with size 16 gives the bytes 0x10, 0x3C
            // and 0x41.
            data[3] = (byte) (((address >> 16) & 0x3) + (size << 2));
        }
        // The write completion is ignored, and only the Tx notification advances the machine.
        writePending = false;
        if (!rxCharacteristic.setValue(data)) {
            logStatus("Set RX characteristic value failed", true, 1, true, 0);
        }
        // The write is posted to the main handler 2 ms later rather than issued from inside the
        // callback that asked for it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gatt != null) {
                    gatt.writeCharacteristic(rxCharacteristic);
                }
            }
        }, 2);
        // If no notification arrives within 500 ms, the same request is sent again as a resend.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMemoryRead(address, size, true);
            }
        }, 500);

    }

    /**
     * Writes the diagnostic Rx characteristic and expects the answer as a diagnostic Tx
     * notification. If the stack refuses the write, it is tried once more after 10 ms, and then
     * the cooler is skipped.
     */
    private void requestDiagRead(final int address, final int size) {
        final byte[] data = {};
        writePending = false;
        if (!diagRxCharacteristic.setValue(data)) {
            logStatus("Set diagnostic RX characteristic value failed (Read)", true, 1, true, 0);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean result = gatt.writeCharacteristic(diagRxCharacteristic);
                if (!result) {
                    Log.w(TAG, "Retrying diagnostic Rx writeCharacteristic (Read)");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = gatt.writeCharacteristic(diagRxCharacteristic);
                            if (!result) {
                                logStatus("Write diagnostic Rx characteristic failed (Read)", true, 1, true, 0);
                                skipCooler(false);
                            }
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * Clears every pending message on timeoutHandler, so the connection timeout and any memory
     * read resend go together. It does nothing until a connection attempt has created
     * connectTimeoutTask.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null && connectTimeoutTask != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Broadcasts a type 1 progress item carrying the cooler's ids and stored log so receivers
     * learn about a newly queued cooler.
     */
    private synchronized void updateLogMenuItem(CoolerDevice cooler) {
        ProgressState data = new ProgressState();
        data.type = 1;
        data.message = "";
        data.error = false;
        data.percent = 0;
        data.controllerId = cooler.controllerId;
        data.coolerId = cooler.getCoolerId();
        data.log = dataStore.getCoolerLog(cooler);
        Intent broadcast = new Intent("com.dravalix.scs.assettrackle.PROGRESS_NOTIFICATION");
        broadcast.putExtra("com.dravalix.scs.assettrackle.PROGRESS_DATA", data);
        sendBroadcast(broadcast);
    }

    /**
     * Timestamps the entry, adds it to the rolling log when isSummary is set, and broadcasts it
     * according to source: 0 logs only, 1 updates and broadcasts the current cooler's status, 3
     * the statistics line, 4 a type 5 notice, and any other value the scan line. Source 1 needs
     * currentCooler to be set. The method is synchronized so concurrent callers cannot interleave
     * edits to logLines and the preference write.
     */
    private synchronized void logStatus(String entry, boolean isSummary, int source, boolean isError, int percent) {
        ProgressState data;
        Calendar now = Calendar.getInstance();
        String entryWithDate = new SimpleDateFormat("").format(now.getTime()) + " " + entry;
        if (isSummary) {
            // The oldest lines sit at the end, so with 100 lines stored one is dropped before the
            // new entry goes in at the front.
            while (logLines.size() >= 100) {
                logLines.remove(logLines.size() - 1);
            }
            logLines.add(0, entryWithDate);
            String newLog = "";
            for (String line : logLines) {
                newLog += line + "\n";
            }
            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("log", newLog);
            editor.commit();
            Intent logIntent = new Intent("com.dravalix.scs.assettrackle.LOG_NOTIFICATION");
            logIntent.putExtra("com.dravalix.scs.assettrackle.LOG_ENTRY", entryWithDate);
            sendBroadcast(logIntent);
        }
        if (source != 0) {
            Intent broadcast = new Intent("com.dravalix.scs.assettrackle.PROGRESS_NOTIFICATION");
            switch (source) {
                case 1:
                    dataStore.setCoolerStatus(currentCooler, entryWithDate, percent, isError);
                    data = new ProgressState();
                    data.type = 1;
                    data.message = entryWithDate;
                    data.error = isError;
                    data.percent = percent;
                    data.controllerId = currentCooler.controllerId;
                    data.coolerId = currentCooler.getCoolerLabel();
                    data.log = dataStore.getCoolerLog(currentCooler);
                    broadcast.putExtra("com.dravalix.scs.assettrackle.PROGRESS_DATA", data);
                    break;
                case 3:
                    statsProgress.message = entry;
                    statsProgress.error = isError;
                    statsProgress.percent = percent;
                    broadcast.putExtra("com.dravalix.scs.assettrackle.PROGRESS_DATA", statsProgress);
                    break;
                case 4:
                    data = new ProgressState();
                    data.type = 5;
                    data.error = false;
                    broadcast.putExtra("com.dravalix.scs.assettrackle.PROGRESS_DATA", data);
                    break;
                default:
                    scanProgress.message = entry;
                    scanProgress.error = isError;
                    scanProgress.percent = percent;
                    broadcast.putExtra("com.dravalix.scs.assettrackle.PROGRESS_DATA", scanProgress);
                    break;
            }
            sendBroadcast(broadcast);
        }
    }


    /**
     * Prefixes the request code to the optional payload and writes it to the request
     * characteristic, so an 8-byte payload becomes a 9-byte write. The answer comes as a Tx
     * notification, which is why writePending is cleared. A refused write is tried once more after
     * 10 ms before the cooler is skipped.
     */
    private void writeRequest(int request, byte[] data) {
        byte[] requestData;
        if (data != null) {
            requestData = new byte[data.length + 1];
            requestData[0] = (byte) request;
            int i;
            for (i = 0; i < data.length; i++) {
                requestData[i + 1] = data[i];
            }
        } else {
            requestData = new byte[1];
            requestData[0] = (byte) request;
        }
        writePending = false;
        if (!reqDataCharacteristic.setValue(requestData)) {
            logStatus("Set ReqData characteristic value failed", true, 1, true, 0);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean result = gatt.writeCharacteristic(reqDataCharacteristic);
                if (!result) {
                    Log.w(TAG, "Retrying ReqData writeCharacteristic");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = gatt.writeCharacteristic(reqDataCharacteristic);
                            if (!result) {
                                logStatus("Write ReqData characteristic failed", true, 1, true, 0);
                                skipCooler(false);
                            }
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * Works from any state, since stopScan returns early when no scan is running.
     */
    private void restartScan() {
        stopScan();
        startScan();
    }

    /**
     * Chooses the scan line text: "Processing" while downloading, a scanning message during an
     * older-platform timed scan, and idle otherwise; a running location search overrides all of
     * them.
     */
    private void broadcastProgress() {
        scanProgress.idle = false;
        scanProgress.error = false;
        if (state == 103) {
            scanProgress.message = "Processing";
        } else if (Build.VERSION.SDK_INT < ScanService.minSdkForLeScan && state == 101) {
            scanProgress.message = getString(R.string.scanning_for_scs);
        } else {
            scanProgress.message = "Idle";
            scanProgress.idle = true;
        }
        if (locationTracker.isSearching()) {
            scanProgress.message = getString(R.string.starting_gps_search);
        }
        Intent broadcast = new Intent("com.dravalix.scs.assettrackle.PROGRESS_NOTIFICATION");
        broadcast.putExtra("com.dravalix.scs.assettrackle.PROGRESS_DATA", scanProgress);
        sendBroadcast(broadcast);
    }

    /**
     * Returns the result of the enable or disable request, which only starts the change, or true
     * when the adapter is already in the wanted state. The outcome arrives later through
     * bluetoothStateReceiver.
     */
    private boolean setBluetoothEnabled(boolean bluetoothEnable) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = btAdapter.isEnabled();
        if (bluetoothEnable && !isEnabled) {
            return btAdapter.enable();
        } else if (!bluetoothEnable && isEnabled) {
            return btAdapter.disable();
        }
        // No need to change bluetooth state
        return true;
    }

    /**
     * Posted to mainHandler so the toast is shown on the thread that created that handler in
     * onCreate.
     */
    private void showToast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ScanService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The data buffer leaves out the 16-byte header, so for a 1024-byte block it holds 1008 bytes,
     * and reading starts 16 bytes past the block address.
     */
    private void readNextChunk() {
        currentAddress = currentBlock.address + 16;
        currentBlock.data = new byte[blockSize - 16];
        requestMemoryRead(currentAddress, 16, false);
    }

    /**
     * Moves to the next block in sorted order and updates progress, or finishes the download after
     * the last block. Progress runs from 20 toward 100: with startIndex 0 and 5 blocks, moving to
     * the second block gives 2 * 80 / 6 + 20 = 46 percent.
     */
    private void advanceBlock() {
        int i = blocks.indexOf(currentBlock);
        if (i < blocks.size() - 1) {
            currentBlock = blocks.get(i + 1);
            int blockCount = i - startIndex + 2;
            int totalBlocks = blocks.size() - startIndex;
            progressPercent = blockCount * 80 / (totalBlocks + 1) + 20;
            logStatus(getString(R.string.reading_block) + " " + Integer.toString(blockCount) + "" + Integer.toString(totalBlocks), true, 1, false, progressPercent);
            readNextChunk();
        } else {
            // no more blocks to read
            readingBlocks = false;
            // Packaging run 1617 keeps the connection so syncEvents can send the log reset; every
            // other cooler is disconnected before decoding.
            if (currentCooler.packagingRun != 1617) {
                resetConnection();
                closeGatt();
            }
            syncEvents(true);
        }
    }

    /**
     * Marks the download started and asks for the event area's start address and block count,
     * which connState 15 handles.
     */
    private void requestEventsRead() {
        if (isCoolerIdLost()) {
            return;
        }
        dataStore.markDownloadStarted(currentCooler);
        connState = 15;
        writeRequest(cmdReadEventsStart, currentCooler.getEventsStartRequest());
    }

    /**
     * Builds a 12-bit value from the upper nibble of the first byte, whose low nibble is the entry
     * type, with all of the second byte above it, so 0x52 and 0x03 give 5 + 48 = 53.
     */
    private int readNibbleWord(byte[] buffer, int index) {
        int result = 0;
        int upperWord = UnsignedByte(buffer[index]);
        int lowerWord = UnsignedByte(buffer[index + 1]);
        result += upperWord >> 4;
        result += lowerWord << 4;
        return result;
    }

    private int UnsignedByte(byte aByte) {
        return aByte & 0xff;
    }

    /**
     * Little-endian 16-bit read: 0x34 then 0x12 give 0x1234.
     */
    private int readUint16(byte[] buffer, int index) {
        int result = UnsignedByte(buffer[index]);
        result += UnsignedByte(buffer[index + 1]) << 8;
        return result;
    }

    /**
     * Little-endian 32-bit read into a long. The top byte is widened before shifting, so 0x00,
     * 0x00, 0x00, 0x80 gives 2147483648 rather than a negative number.
     */
    private long readUint32(byte[] buffer, int index) {
        long result = UnsignedByte(buffer[index]);
        result += UnsignedByte(buffer[index + 1]) << 8;
        result += UnsignedByte(buffer[index + 2]) << 16;
        result += ((long) UnsignedByte(buffer[index + 3])) << 24;
        return result;
    }

    /**
     * A null or short reply logs, skips the cooler and returns true, so every caller returns
     * immediately without touching the state further.
     */
    private boolean isShortReply(byte[] reply, int length) {
        if (reply == null || reply.length < length) {
            logStatus("Reply too short", true, 1, true, 0);
            skipCooler(false);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no scan is running; with the adapter missing or off it only clears the
     * flag, because the scanner cannot be called.
     */
    private void stopScan() {
        if (!scanning) {
            return;
        }
        logStatus("Stop scan", true, 0, false, 0);
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            scanning = false;
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            leScanner.stopScan(scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        scanning = false;
    }

    /**
     * Produces 12-hour clock text with a localized AM or PM suffix, showing hour 0 as 12.
     */
    private String formatTime(long timestamp) {
        String hourSuffix = getString(R.string.am);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        if (time.get(Calendar.AM_PM) == Calendar.PM) {
            hourSuffix = getString(R.string.pm);
        }
        String hour = Integer.toString(time.get(Calendar.HOUR));
        if (hour.equals("0")) {
            hour = "12";
        }
        return hour + ":" +
                String.format("", time.get(Calendar.MINUTE)) + " " + hourSuffix;
    }

    /**
     * Builds the diagnostic write: opcode 6, the 16-bit address little-endian, the length, then
     * the payload, so two bytes for 0x32f2 go out as 06 F2 32 02 followed by those bytes. The
     * answer comes as a diagnostic Tx notification, and a refused write is tried once more after
     * 10 ms.
     */
    private void writeDiagnostic(int address, byte[] value) {
        byte[] data = new byte[value.length + 4];
        data[0] = 6;      // write opcode
        data[1] = (byte) (address & 0xff);
        data[2] = (byte) ((address >> 8) & 0xff);
        data[3] = (byte) value.length;
        for (int i = 0; i < value.length; i++) {
            data[i + 4] = value[i];
        }
        writePending = false;
        if (!diagRxCharacteristic.setValue(data)) {
            logStatus("Set diagnostic RX characteristic value failed (Write)", true, 1, true, 0);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean result = gatt.writeCharacteristic(diagRxCharacteristic);
                if (!result) {
                    Log.w(TAG, "Retrying diagnostic Rx writeCharacteristic (Write)");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = gatt.writeCharacteristic(diagRxCharacteristic);
                            if (!result) {
                                logStatus("Write diagnostic Rx characteristic failed (Write)", true, 1, true, 0);
                                skipCooler(false);
                            }
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * Formats each byte from start through end inclusive, so the range 1 to 16 covers 16 bytes.
     */
    private String bytesToHexString(byte[] data, int start, int end) {
        StringBuilder builder = new StringBuilder();
        for (; start <= end; start++) {
            builder.append(String.format("", data[start]));
        }
        return builder.toString();
    }

    /**
     * Reads text up to the first zero byte; a value with no zero byte anywhere gives an empty
     * result, as does a zero in the first position.
     */
    private String bytesToCString(byte[] data) {
        int length;
        for (length = 0; length < data.length && data[length] != 0; length++) {
        }
        if (length == data.length) {
            return "";
        }
        return new String(data, 0, length).replaceAll("", "");
    }

    /**
     * Like bytesToCString, but it also stops at maxLength and accepts a value without a
     * terminator.
     */
    private String bytesToName(byte[] data, int maxLength) {
        int length;
        for (length = 0; length < data.length && length < maxLength && data[length] != 0; length++) {
        }
        return new String(data, 0, length).replaceAll("", "");
    }

    /**
     * An empty cooler id aborts the current cooler: it logs, clears syncing and skips, then
     * returns true so the caller stops at once.
     */
    private boolean isCoolerIdLost() {
        if (currentCooler.getCoolerId().equals("")) {
            logStatus("coolerId lost", true, 1, true, 0);
            syncing = false;
            skipCooler(false);
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Without a stored app id it returns before creating anything, leaving dataStore null, which
     * onStartCommand treats as the signal to stop. Otherwise it creates the handlers, restores the
     * rolling log, sets up the location tracker and the scan callback for the platform level, and
     * registers the three receivers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        String appId = prefs.getString("appId", "");
        if (appId.equals("")) {
            return;
        }
        // All four handlers are bound to the looper of the thread running onCreate, so their
        // runnables run one at a time on it.
        mainHandler = new Handler();
        timeoutHandler = new Handler();
        scanHandler = new Handler();
        holdoffHandler = new Handler();

        state = 100;
        syncing = false;

        dataStore = new DataStore(this, mainHandler);
        dataStore.setListener(this);

        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        dataStore.setAppVersionName(info.versionName);
        dataStore.setAppVersionCode(info.versionCode);

        String logLinesString = prefs.getString("log", "");
        if (!logLinesString.equals("")) {
            // Restores the rolling log saved by logStatus, newest line first.
            logLines = new ArrayList<String>(Arrays.asList(logLinesString.split("\n")));
        } else {
            logLines = new ArrayList<String>();
        }
        scanProgress.message = getString(R.string.waiting_for_service_to_start);
        scanProgress.type = 2;
        statsProgress.message = "";
        statsProgress.type = 3;

        // When a location search ends, a fix or any stored location is saved through DataStore,
        // and in every case the scan line is refreshed.
        locationTracker = new LocationTracker(this, new LocationTracker.LocationListener() {
            @Override
            public void onLocation(boolean coordinatesReceived) {
                if (coordinatesReceived || locationTracker.getLocations().size() > 0) {
                    if (coordinatesReceived) {
                        logStatus(getString(R.string.gps_location_acquired), true, 4, false, 0);
                    } else {
                        logStatus(getString(R.string.got_coarse_location), true, 4, false, 0);
                    }
                    String msg = dataStore.saveLocation(locationTracker.getLastLocation(),
                            locationTracker.getLocations(), 0L, locationTracker.getSource());
                    if (!msg.equals("")) {
                        logStatus(msg, true, 0, false, 0);
                    }
                } else {
                    logStatus(getString(R.string.no_location_found), true, 4, false, 0);
                }
                broadcastProgress();
            }
        });

        // Newer platforms receive ScanResult objects and read the name from the advertisement,
        // while older ones take the device name from the legacy callback; both feed onDeviceFound.
        if (Build.VERSION.SDK_INT >= 21) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    BluetoothDevice device = result.getDevice();
                    int rssi = result.getRssi();
                    String name = getDeviceName2(result);
                    onDeviceFound(device, rssi, name);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> resultList) {
                    for (int i = 0; i < resultList.size(); i++) {
                        ScanResult result = resultList.get(i);
                        BluetoothDevice device = result.getDevice();
                        int rssi = result.getRssi();
                        String name = getDeviceName2(result);
                        onDeviceFound(device, rssi, name);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // It is only logged, and the scan already running carries on.
                    if (errorCode == 1) {   // scanning already started
                        logStatus(getString(R.string.start_scan_failed) + ":" + errorCode,
                                true, 0, true, 0);
                    } else if (errorCode == 2) {   // SCAN_FAILED_APPLICATION_REGISTRATION_FAILED: reset Bluetooth
                        // The service gives up on the scanner and runs state 106 to reset
                        // Bluetooth.
                        logStatus(getString(R.string.start_scan_failed) + ":" + errorCode, true, 2, true, 0);
                        scanning = false;
                        cancelTimeout();
                        connState = 0;
                        state = 106;
                        runStateMachine();
                    } else {
                        // Other failures clear the flag and try to start again after 2 s.
                        logStatus(getString(R.string.start_scan_failed) + ":" + errorCode, true, 2, true, 0);
                        scanning = false;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartScan();
                            }
                        }, 2000);
                    }
                }
            };
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    String deviceName = null;
                    if (device != null) {
                        deviceName = device.getName();
                    }
                    onDeviceFound(device, rssi, deviceName);
                }
            };
        }
        // The three receivers registered here are removed in onDestroy.
        final IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, bluetoothFilter);

        final IntentFilter scheduleFilter = new IntentFilter("com.dravalix.scs.assettrackle.NEXT_WAKEUP_TIME_CHANGED");
        registerReceiver(nextWakeupReceiver, scheduleFilter);

        final IntentFilter restartFilter = new IntentFilter("com.dravalix.scs.assettrackle.RESTART_SCANNING");
        registerReceiver(restartReceiver, restartFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * which happens when onCreate returned early without an app id.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(bluetoothStateReceiver);
            unregisterReceiver(nextWakeupReceiver);
            unregisterReceiver(restartReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Handles each start request: it stops at once without an app id, tracks the gap between
     * starts, closes the app when the endpoint changed, does one-time setup on the first start,
     * and then acts on auto and manual start actions. START_NOT_STICKY means the system does not
     * recreate the service by itself after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (dataStore == null) {    // onCreate found no app id
            stopSelf();
            return START_NOT_STICKY;
        }
        long now = Calendar.getInstance().getTimeInMillis();
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        // check for timeout >1hr to set error flag
        int errorCount = 0;
        long lastStartTime = prefs.getLong("lastServiceStartTime", 0);
        // Starts more than an hour apart set the wake-up error and raise the stored count, while a
        // shorter gap stores 0, so the count grows only across consecutive late starts; a late
        // start with 2 stored stores 3.
        if (lastStartTime != 0 && now - lastStartTime > wakeupErrorWindow) {
            wakeupError = true;
            errorCount = prefs.getInt("wakeupErrorCount", 0) + 1;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastServiceStartTime", now);
        editor.putInt("wakeupErrorCount", errorCount);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScheduleReceiver.scheduleIdleWakeup(getApplicationContext());
        }
        logStatus("ScanService start", true, 0, false, 0);
        // The endpoint check applies only while idle or scanning, so a download in progress is not
        // interrupted.
        if ((state == 100 || state == 101) && prefs.getBoolean("endpointUpdated", false)) {
            logStatus("Endpoint changed - stopping service", true, 0, false, 0);
            editor.putBoolean("endpointUpdated", false);
            editor.commit();
            stopScan();
            // close the application
            Intent broadcast = new Intent("com.dravalix.scs.assettrackle.ENDPOINT_CHANGED_CLOSE_APP");
            sendBroadcast(broadcast);
            if (pendingIntent != null) {
                b.h.a.a_2.b(intent);
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        editor.commit();
        bottlerId = prefs.getInt("bottlerId", -1);

        // Runs once per service instance; on newer platforms a notification channel is created
        // before going foreground. The Bluetooth and location checks only warn, and scanning still
        // starts through runStateMachine in state 100.
        if (firstStart) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // handle Android 8 notification channel
                String channelId = "com.dravalix.scs.assettrackle.nchan1";
                CharSequence name = getText(R.string.notification_title).toString();
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                mChannel.setLightColor(getResources().getColor(R.color.wdtlGreen));
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
                androidx.core.app.NotificationCompat.Builder builder =
                        new androidx.core.app.NotificationCompat.Builder(this, channelId);
                builder.n(true);
                builder.p(R.drawable.notification_icon);
                builder.i(getText(R.string.notification_title));
                builder.h(getText(R.string.notification_message));
                builder.o(-1);
                builder.f("service");
                builder.g(contentIntent);

                startForeground(2, builder.a());
            } else {
                Notification notification = new Notification.Builder(this)
                        .setContentTitle(getText(R.string.notification_title))
                        .setContentText(getText(R.string.notification_message))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentIntent(contentIntent).build();

                startForeground(1, notification);
            }
            logStatus(getString(R.string.scan_service_started), true, 0, false, 0);
            broadcastProgress();
            firstStart = false;

            bluetoothAdapter = getBluetoothAdapter();
            if (bluetoothAdapter == null) {
                showToast(getResources().getString(R.string.error_bluetooth_not_supported));
                logStatus(getResources().getString(R.string.error_bluetooth_not_supported), true, 2, true, 0);
            } else if (!bluetoothAdapter.isEnabled()) {
                showToast(getResources().getString(R.string.error_bluetooth_not_enabled));
                logStatus(getResources().getString(R.string.error_bluetooth_not_enabled), true, 2, true, 0);
            }
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Either provider being off is reported as a warning; nothing else here depends on it.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showToast(getResources().getString(R.string.error_location_services_not_enabled));
                logStatus(getResources().getString(R.string.error_location_services_not_enabled), true, 2, true, 0);
            }

            // Schedules the next wake-up, runs pending deletes and kicks the state machine, which
            // starts a scan from state 100.
            ScheduleReceiver.scheduleNextWakeup(this, prefs, lastScanStart);
            dataStore.runPendingDelete();

            runStateMachine();
        }

        // Later starts only refresh the action and the filter settings before acting on the action
        // below.
        startAction = intent.getAction();

        dataStore.setActive(false);
        connectionFilter = prefs.getString("connectionFilter", "");
        coolerRename = prefs.getString("coolerRename", "");

        if ("com.dravalix.scs.assettrackle.AUTO_START_SERVICE".equals(startAction) ||
                "com.dravalix.scs.assettrackle.MANUAL_START_SERVICE".equals(startAction)) {
            if (pendingIntent != null) {
                b.h.a.a_2.b(intent);
            } else {
                pendingIntent = intent;
            }
            if (Build.VERSION.SDK_INT >= ScanService.minSdkForLeScan) {
                if (dataStore.isDeleteDue(now)) {
                    dataStore.runPendingDelete();
                }
                // On newer platforms, a start more than two hours after the last scan began
                // restarts scanning.
                if (lastScanStart != 0 && now - lastScanStart > lateStartThreshold) {
                    restartScan();
                }
            }
            // A manual start opens the five-minute window used by onDeviceFound and restarts the
            // scan.
            if ("com.dravalix.scs.assettrackle.MANUAL_START_SERVICE".equals(startAction)) {
                dataStore.onManualStart();
                manualStartTime = new Date().getTime();
                restartScan();
            }
            // Auto starts on newer platforms only reschedule the next wake-up; older platforms
            // start a timed scan when the service is idle and the connect window is open.
            if ("com.dravalix.scs.assettrackle.AUTO_START_SERVICE".equals(startAction)) {
                if (Build.VERSION.SDK_INT >= ScanService.minSdkForLeScan) {
                    ScheduleReceiver.scheduleNextWakeup(this, prefs, lastScanStart);
                } else if (state == 100
                        && ScheduleReceiver.isConnectAllowed(getSharedPreferences("prefs", MODE_PRIVATE), now, -1L, -1L, -1L)) {
                    startScan();
                }
            }
            // Newer platforms check visit completion on every start, older ones at most once per
            // notifyIntervalMs.
            if (Build.VERSION.SDK_INT >= ScanService.minSdkForLeScan || now - lastVisitCheck > notifyIntervalMs) {
                lastVisitCheck = now;
                logStatus("Check for visit completion", true, 0, false, 0);
                dataStore.checkVisitCompletion();
            }
        }
        return START_NOT_STICKY;
    }

    public void clearWakeupError() {
        wakeupError = false;
    }

    // get list of coolers
    public List<CoolerDevice> getCoolers(boolean isOnHomeScreen) {
        // Marks the stored entry matching the current cooler as current. For the home screen it
        // keeps only coolers seen in the last 15 minutes, so one seen 10 minutes ago stays and one
        // seen 20 minutes ago is dropped.
        int i;
        List<CoolerDevice> coolers = dataStore.getCoolers();
        for (i = 0; i < coolers.size(); i++) {
            CoolerDevice cooler = coolers.get(i);
            if (currentCooler != null && cooler.controllerId.equals(currentCooler.controllerId)) {
                cooler.current = true;
                break;
            }
        }
        if (isOnHomeScreen) {
            ArrayList<CoolerDevice> recentCoolers = new ArrayList<CoolerDevice>();
            for (CoolerDevice device : coolers) {
                long timeAgo = 15 * 60 * 1000;
                if (device.lastSeen.getTime() > Calendar.getInstance().getTimeInMillis() - timeAgo) {
                    recentCoolers.add(device);
                }
            }
            return recentCoolers;
        }
        return coolers;
    }

    /**
     * Rebuilds the pending-count text only when no upload is running and something is pending;
     * otherwise the last message stays.
     */
    public ProgressState getStatsProgress() {
        if (!dataStore.isUploading()) {
            long statTotal = dataStore.getPendingStatsCount();
            long sentTotal = dataStore.getPendingScanCount();
            if (statTotal > 0 || sentTotal > 0) {
                statsProgress.message = Long.toString(statTotal) + " " + getString(R.string.stats_events)
                        + ", " + Long.toString(sentTotal) + " " + getString(R.string.scans) + " " + getString(R.string.to_be_sent);
            }
        }
        return statsProgress;
    }

    public ProgressState getScanProgress() {
        return scanProgress;
    }

    public ProgressState getHoldoffProgress() {
        return holdoffProgress;
    }

    public boolean isWakeupError() {
        return wakeupError;
    }

    /**
     * Forwards DataStore messages to the statistics line. Type 3 also schedules a pending delete
     * 10 minutes later, replacing any delete already scheduled.
     */
    @Override
    public void onStatus(int type, String message, boolean updateLog) {
        logStatus(message, updateLog, 3, false, 0);
        if (type == 3) {
            holdoffHandler.removeCallbacksAndMessages(null);
            holdoffHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataStore.runPendingDelete();
                }
            }, 600000);
        }
    }

    /**
     * Starts a scan unless one is running, the adapter is off, or an older platform is not idle.
     * It empties the result queue and sets state 101. Newer platforms scan at low power until a
     * cooler is accepted, with a hardware service filter when offloading is supported; older
     * platforms scan for dataStore.scanPeriod and then move to state 102.
     */
    protected void startScan() {
        if (scanning) return;
        if (Build.VERSION.SDK_INT < ScanService.minSdkForLeScan && state != 100) {
            return;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }

        state = 101;
        scanning = true;
        scanResults = new ArrayList<CoolerDevice>();
        lastScanStart = new Date().getTime();
        if (Build.VERSION.SDK_INT >= ScanService.minSdkForLeScan) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
            scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
            final ScanSettings settings = scanSettingsBuilder.build();
            final ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
            // The filter is used only when the controller can filter in hardware and DataStore has
            // not disabled it; otherwise every advertisement reaches onDeviceFound.
            if (bluetoothAdapter.isOffloadedFilteringSupported() && !dataStore.disableScanFilter) {
                ScanFilter.Builder scanFilterBuilder2 = new ScanFilter.Builder();
                scanFilterBuilder2.setServiceUuid(ParcelUuid.fromString(""), ParcelUuid.fromString(""));
                final ScanFilter filter2 = scanFilterBuilder2.build();
                filters.add(filter2);
                logStatus("Background scan with filter", true, 0, false, 0);
            } else {
                logStatus("Background scan without filter", true, 0, false, 0);
            }
            leScanner.startScan(filters, settings, scanCallback);
        } else if (Build.VERSION.SDK_INT >= 21) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
            leScanner.startScan(filters, scanSettings, scanCallback);
        } else {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
        if (Build.VERSION.SDK_INT < ScanService.minSdkForLeScan) {
            broadcastProgress();
            logStatus(getString(R.string.scanning_for_scs), true, 0, false, 0);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 21) {
                        leScanner.stopScan(scanCallback);
                    } else {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                    scanning = false;
                    // When the period ends, the collected results are processed from state 102,
                    // even when nothing was found.
                    state = 102;
                    runStateMachine();  // stop scanning at scan period end
                }
            }, dataStore.scanPeriod);
        }
    }

    /**
     * Dispatches on state, and in state 103 dispatches again on connState to handle the reply that
     * triggered the call and issue the next request. The requests it sends lead to callbacks or
     * timers that call it again, so each step sets connState to the step that handles the next
     * answer before the request goes out.
     */
    protected void runStateMachine() {
        Date date = new Date();
        switch (state) {
            case 100:
            case 105:
                startScan();
                break;

            case 102:
                // An empty result queue ends the cycle: idle state, pending deletes when not
                // uploading, a stop until the next wake-up, and a scan-complete broadcast.
                if (scanResults.size() == 0) {
                    state = 100;
                    broadcastProgress();
                    if (!dataStore.isUploading()) {
                        holdoffHandler.removeCallbacksAndMessages(null);
                        dataStore.runPendingDelete();
                    }
                    stopUntilWakeup();
                    sendBroadcast(new Intent("com.dravalix.scs.assettrackle.SCAN_COMPLETE"));
                    return;
                }
                date.getTime();
                sendBroadcast(new Intent("com.dravalix.scs.assettrackle.SCAN_COMPLETE"));
                // With results, processing starts at the head of the queue with a fresh connection
                // step.
                state = 103;
                connState = 0;
                broadcastProgress();
                connectNextCooler(true);
                break;

            case 103:
                switch (connState) {
                    case 0:  // disconnected
                        // Disconnects are counted per cooler: the first two requeue it, and the
                        // third gives it up, logging the connState at the time of the drop.
                        if (++reconnectCount > 2) {
                            dataStore.logAction(currentCooler, -17, Integer.toString(lastState));
                            logStatus(getString(R.string.scs_disconnected), true, 1, true, 0);
                            skipCooler(false);
                            break;
                        }
                        requeueCooler();
                        break;
                    case 2:  // Service discovery
                        dataStore.logAction(currentCooler, -3, "");
                        // discoverServices is asynchronous; onServicesDiscovered sets 4 or 5 and
                        // calls back in.
                        if (!gatt.discoverServices()) {
                            logStatus("Service discovery failed", true, 1, true, 0);
                            skipCooler(false);
                        }
                        break;
                    case 4: { // characteristic discovery
                        adminService = gatt.getService(UUID.fromString(adminServiceUuid));
                        if (adminService == null) {
                            logStatus("Could not find SCS admin service", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        diagService = gatt.getService(UUID.fromString(diagServiceUuid));
                        if (diagService == null) {
                            logStatus("Could not find SCS diagnostic service", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        authCharacteristic = adminService.getCharacteristic(UUID.fromString(adminRequestUuid));
                        authResponseCharacteristic = adminService.getCharacteristic(UUID.fromString(adminResponseUuid));
                        assetService = gatt.getService(UUID.fromString(assetServiceUuid));
                        if (assetService == null) {
                            logStatus("Could not find SCS asset track service", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        reqDataCharacteristic = assetService.getCharacteristic(UUID.fromString(reqDataUuid));
                        rxCharacteristic = assetService.getCharacteristic(UUID.fromString(rxUuid));
                        txCharacteristic = assetService.getCharacteristic(UUID.fromString(txUuid));
                        oemSerialCharacteristic = assetService.getCharacteristic(UUID.fromString(oemSerialUuid));
                        assetNumberCharacteristic = assetService.getCharacteristic(UUID.fromString(assetNumberUuid));
                        modelCharacteristic = assetService.getCharacteristic(UUID.fromString(coolerModelUuid));
                        diagRxCharacteristic = diagService.getCharacteristic(UUID.fromString(diagRxUuid));
                        diagTxCharacteristic = diagService.getCharacteristic(UUID.fromString(diagTxUuid));

                        // Enabling locally only routes notifications to the callback; the
                        // descriptor write tells the device to send them, and its completion
                        // reaches connState 6 through onDescriptorWrite.
                        boolean success = gatt.setCharacteristicNotification(txCharacteristic, true);
                        BluetoothGattDescriptor descriptor = txCharacteristic.getDescriptor(clientConfigUuid);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        success &= gatt.writeDescriptor(descriptor);
                        if (!success) {
                            logStatus("Could not enable notification on asset track Tx", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        connState = 6;
                        break;
                    }
                    case 6: { // diagnostic Tx notification
                        // The diagnostic Tx gets the same two steps, and its descriptor completion
                        // reaches connState 21.
                        boolean success = gatt.setCharacteristicNotification(diagTxCharacteristic, true);
                        BluetoothGattDescriptor descriptor = diagTxCharacteristic.getDescriptor(clientConfigUuid);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        success &= gatt.writeDescriptor(descriptor);
                        if (!success) {
                            logStatus("Could not enable notification on diagnostic Tx", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        connState = 21;
                        break;
                    }
                    case 7: // request auth characteristic read
                        // Reached from the write completion of the first admin request, which
                        // writePending lets through; the response is read 500 ms later and handled
                        // in connState 8.
                        if (lastStatus == BluetoothGatt.GATT_SUCCESS) {
                            connState = 8;
                            if ((authResponseCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gatt.readCharacteristic(authResponseCharacteristic);
                                    }
                                }, 500);
                            } else {
                                logStatus("Admin response characteristic does not have a read property", true, 1, true, 0);
                            }
                        } else {
                            logStatus("Auth request write failed", true, 1, true, 0);
                        }
                        break;
                    case 8: // admin read response
                        if (lastStatus == BluetoothGatt.GATT_SUCCESS) {
                            byte[] authResponseData = authResponseCharacteristic.getValue();
                            // The response carries the algorithm in byte 1 and a four-byte
                            // challenge in bytes 2 to 5. The answer request is 9 bytes, with
                            // opcode 2 and the four answer bytes in positions 1 to 4.
                            if (authResponseData != null && authResponseData.length >= 6) {
                                byte algoType = authResponseData[1];
                                byte[] authRequestData = new byte[9];
                                authRequestData[0] = 2;
                                switch (algoType) {
                                    case 0:
                                        // simply copy the client Id
                                        authRequestData[1] = authResponseData[2];
                                        authRequestData[2] = authResponseData[3];
                                        authRequestData[3] = authResponseData[4];
                                        authRequestData[4] = authResponseData[5];
                                        break;
                                    case 1:
                                        crc.reset();
                                        crc.update(authResponseData, 2, 4);
                                        // The CRC32 of the challenge is complemented and masked
                                        // back to 32 bits, then sent low byte first: a CRC of
                                        // 0x12345678 gives 0xEDCBA987, sent as 87 A9 CB ED.
                                        long crcVal = ~crc.getValue();
                                        crcVal = crcVal & 0x00000000ffffffffL;
                                        authRequestData[1] = (byte) (crcVal & 0xffL);
                                        authRequestData[2] = (byte) ((crcVal >> 8) & 0xffL);
                                        authRequestData[3] = (byte) ((crcVal >> 16) & 0xffL);
                                        authRequestData[4] = (byte) ((crcVal >> 24) & 0xffL);
                                        break;
                                    case 2:
                                        try {
                                            // Algorithm 2 encrypts the decoded key with itself to
                                            // form cipherKey, then encrypts the four challenge
                                            // bytes with that and uses the first four result
                                            // bytes.
                                            Cipher rawCipher = Cipher.getInstance("");
                                            byte[] rawKey = hexToBytes(CredentialDecoder.deriveKey(""));
                                            rawCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawKey, ""));
                                            cipherKey = rawCipher.update(rawKey);
                                            rawCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey, ""));
                                            byte[] encryptedClientId = rawCipher.update(new byte[]{authResponseData[2],
                                                    authResponseData[3], authResponseData[4], authResponseData[5]});
                                            authRequestData[1] = encryptedClientId[0];
                                            authRequestData[2] = encryptedClientId[1];
                                            authRequestData[3] = encryptedClientId[2];
                                            authRequestData[4] = encryptedClientId[3];
                                        } catch (Exception ex) {
                                        }
                                        break;
                                    default:
                                        logStatus("Cannot authorise. Incompatible SCS", true, 1, true, 0);
                                        skipCooler(false);
                                        return;
                                }
                                // Bytes 5 to 8 hold two 16-bit values chosen by platform level: 6
                                // and 7 up to level 21, otherwise 9 and 10.
                                if (Build.VERSION.SDK_INT <= 21) {
                                    authRequestData[5] = 6;
                                    authRequestData[6] = 0;
                                    authRequestData[7] = 7;
                                    authRequestData[8] = 0;
                                } else {
                                    authRequestData[5] = 9;
                                    authRequestData[6] = 0;
                                    authRequestData[7] = 10;
                                    authRequestData[8] = 0;
                                }
                                // writePending is still true from connState 21, so this write's
                                // completion drives connState 30.
                                connState = 30;
                                authCharacteristic.setValue(authRequestData);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        gatt.writeCharacteristic(authCharacteristic);
                                    }
                                });
                            } else {
                                logStatus("Authorisation request failed", true, 1, true, 0);
                                skipCooler(false);
                            }
                        } else {
                            logStatus("Read auth response characteristic failed", true, 1, true, 0);
                        }
                        break;
                    case 9: { // SCS timestamp reply
                        byte[] reply = txCharacteristic.getValue();
                        // The timestamp reply is at least 5 bytes, with cmdReadTimestamp first and
                        // a 32-bit little-endian value after it.
                        if (reply != null && reply.length >= 5 && reply[0] == cmdReadTimestamp) {
                            deviceTime = readUint32(reply, 1);
                            dataStore.setDeviceTime(deviceTime * 1000L);
                            logStatus("SCS timestamp:" + deviceTime, true, 0, false, 0);
                            connState = 10;
                            // A refused characteristic read is tried once more after 10 ms, and a
                            // second refusal skips the cooler; the asset number and model reads
                            // follow the same pattern.
                            if (!gatt.readCharacteristic(oemSerialCharacteristic)) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean result = gatt.readCharacteristic(oemSerialCharacteristic);
                                        if (!result) {
                                            logStatus("Read OEM serial characteristic failed", true, 1, true, 0);
                                            skipCooler(false);
                                        }
                                    }
                                }, 10);
                            }
                        } else {
                            logStatus("Read SCS timestamp failed", true, 1, true, 0);
                            skipCooler(false);
                        }
                        break;
                    }
                    case 10:  // get SCS serial number
                        currentCooler.oemSerial = bytesToCString(oemSerialCharacteristic.getValue());
                        connState = 11;
                        if (!gatt.readCharacteristic(assetNumberCharacteristic)) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    boolean result = gatt.readCharacteristic(assetNumberCharacteristic);
                                    if (!result) {
                                        logStatus("Read Asset number characteristic failed", true, 1, true, 0);
                                        skipCooler(false);
                                    }
                                }
                            }, 10);
                        }
                        break;
                    case 11:  // read SCS asset Number
                        // With a rename configured, the rename text becomes the asset number
                        // instead of the value read.
                        if (connectionFilter.equals("") || coolerRename.equals("")) {
                            currentCooler.assetNumber = bytesToCString(assetNumberCharacteristic.getValue());
                        } else {
                            currentCooler.assetNumber = coolerRename;
                        }
                        // A missing asset number aborts the cooler unless DataStore allows it, in
                        // which case the cooler assigns a default one.
                        if (currentCooler.assetNumber == null || currentCooler.assetNumber.equals("")) {
                            if (!dataStore.allowMissingAssetNumber()) {
                                logStatus(getString(R.string.aborting_no_asset_number), true, 1, true, 0);
                                dataStore.logNoAssetNumber(currentCooler);
                                skipCooler(false);
                                return;
                            }
                            currentCooler.assignDefaultAssetNumber();
                        }
                        // Devices without a model characteristic go straight to the status
                        // request.
                        if (modelCharacteristic != null) {
                            connState = 20;
                            if (!gatt.readCharacteristic(modelCharacteristic)) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean result = gatt.readCharacteristic(modelCharacteristic);
                                        if (!result) {
                                            logStatus("Read Cooler Model characteristic failed", true, 1, true, 0);
                                            skipCooler(false);
                                        }
                                    }
                                }, 10);
                            }
                        } else {
                            connState = 12;
                            writeRequest(cmdReadStatus, null);
                        }
                        break;
                    case 12: {  // read cooler status flags
                        byte[] reply = txCharacteristic.getValue();
                        // The status reply needs 4 bytes from protocol 11 on, where bytes 2 and 3
                        // add cps, and 2 bytes before that.
                        if (reply != null && reply.length >= (currentCooler.protocolVersion >= minProtocolStatus ? 4 : 2)
                                && reply[0] == cmdReadStatus) {
                            logStatus("Got SCS status", true, 1, false, 10);
                            currentCooler.statusFlags = reply[1];
                            if (currentCooler.protocolVersion >= minProtocolStatus) {
                                currentCooler.cps = readUint16(reply, 2);
                            }
                        } else {
                            logStatus("No or incorrect status data found", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        if (isCoolerIdLost()) {
                            return;
                        }
                        connState = 13;
                        writeRequest(cmdReadCounts1, null);
                        break;
                    }
                    case 13: {  // read counts data byte 0 to 16
                        byte[] reply = txCharacteristic.getValue();
                        // The first counts reply is 19 bytes holding five counts at offsets 1, 5,
                        // 9, 11 and 15; the one at 9 is 16 bits and the rest are 32 bits.
                        if (reply == null || reply.length < 19 || reply[0] != cmdReadCounts1) {
                            logStatus("Incorrect lifetime counts 1 data found", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        currentCooler.lifetimeCount1 = readUint32(reply, 1);
                        currentCooler.lifetimeCount2 = readUint32(reply, 5);
                        currentCooler.lifetimeCount3 = readUint16(reply, 9);
                        currentCooler.lifetimeCount4 = readUint32(reply, 11);
                        currentCooler.lifetimeCount5 = readUint32(reply, 15);
                        logStatus("Got lifetime counts 1", true, 1, false, 10);
                        connState = 14;
                        writeRequest(cmdReadCounts2, null);
                        break;
                    }
                    case 14: {  // read counts data byte 17 to 23
                        byte[] reply = txCharacteristic.getValue();
                        // The second counts reply is 9 bytes: 16-bit counts at offsets 1 and 3 and
                        // a 32-bit count at 5.
                        if (reply == null || reply.length < 9 || reply[0] != cmdReadCounts2) {
                            logStatus("Incorrect lifetime counts 2 data found", true, 1, true, 12);
                            skipCooler(false);
                            return;
                        }
                        currentCooler.lifetimeCount6 = readUint16(reply, 1);
                        currentCooler.lifetimeCount7 = readUint16(reply, 3);
                        currentCooler.lifetimeCount8 = readUint32(reply, 5);
                        logStatus("Got lifetime counts 2", true, 1, false, 15);
                        if (isCoolerIdLost()) {
                            return;
                        }
                        dataStore.saveLifetimeCounts(currentCooler);

                        // From protocol 16 the block and settings data are read first (connState
                        // 25 to 27), and that chain ends in startConfigRead.
                        if (currentCooler.protocolVersion >= protocolFeature16) {
                            connState = 25;
                            writeRequest(cmdReadBlock, null);
                        } else {
                            startConfigRead();
                        }
                        break;
                    }
                    case 15: { // events start address, block count
                        logStatus(getString(R.string.reading_events_and_stats), true, 1, false, 20);
                        logStatus("Last cache/server timestamp:" + currentCooler.lastTimestamp, true, 0, false, 0);
                        byte[] reply = txCharacteristic.getValue();
                        // Model A replies are 7 bytes because bytes 5 and 6 carry the block size;
                        // other models use 5.
                        if (reply == null || reply.length < (currentCooler.modelType == modelTypeA ? 7 : 5)
                                || reply[0] != cmdReadEventsStart) {
                            logStatus("Incorrect events start address data found", true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        int address = readUint16(reply, 1);
                        sentinelFound = false;
                        readError = false;
                        int blockCount = readUint16(reply, 3);
                        blocks = new ArrayList<MemoryBlock>();
                        archivedBlocks = new ArrayList<MemoryBlock>();
                        if (currentCooler.modelType == modelTypeA) {
                            blockSize = readUint16(reply, 5);
                        } else {
                            blockSize = 1024;
                        }
                        // A block count of 0 ends the download as complete without reading
                        // anything.
                        if (blockCount == 0) {
                            finishEmptySync();
                            return;
                        }
                        if (blockSize <= 16) {
                            logStatus("Incorrect block size " + blockSize, true, 1, true, 0);
                            skipCooler(false);
                            return;
                        }
                        // Blocks are laid out back to back, so a start of 0x2000 with three
                        // 1024-byte blocks gives 0x2000, 0x2400 and 0x2800.
                        for (int i = 0; i < blockCount; i++) {
                            MemoryBlock block = new MemoryBlock();
                            block.address = blockSize * i + address;
                            blocks.add(block);
                        }
                        // get block timestamps
                        currentBlock = blocks.get(0);
                        // Every header is read first, one 16-byte read per block, before any block
                        // data.
                        connState = 17;
                        requestMemoryRead(currentBlock.address, 16, false);
                        break;
                    }
                    case 17: {    // events block header read reply
                        byte[] reply = txCharacteristic.getValue();
                        // Headers need 14 bytes from protocol 17 on and 10 before, because the
                        // version and checksum follow the status.
                        if (isShortReply(reply, currentCooler.protocolVersion >= protocolFeature17 ? 14 : 10)) {
                            return;
                        }
                        // Header layout: 32-bit timestamp at offset 4, status at 8, and from
                        // protocol 17 the version at 10 and the checksum at 12.
                        currentBlock.rawTimestamp = readUint32(reply, 4);
                        currentBlock.status = readUint16(reply, 8);
                        if (currentCooler.protocolVersion >= protocolFeature17) {
                            currentBlock.version = readUint16(reply, 10);
                            currentBlock.checksum = readUint16(reply, 12);
                        }
                        int currentIndex = blocks.indexOf(currentBlock);
                        // Blocks are checked and filtered only after the last header has arrived.
                        if (currentIndex == blocks.size() - 1) {
                            // start at end of blocks and remove archived blocks for logging
                            for (int b = blocks.size() - 1; b >= 0; b--) {
                                // A block at 0x3c00 with status 0xe7fe triggers one log reset;
                                // connState 23 then re-reads the last block's header and processes
                                // the list again.
                                if (!sentinelFound && blocks.get(b).address == 0x3c00 && blocks.get(b).status == 0xe7fe) {
                                    sentinelFound = true;
                                    // reset log
                                    dataStore.logAction(currentCooler, -19, "");
                                    connState = 23;
                                    byte[] data = {};
                                    writeRequest(cmdResetLog, data);
                                    return;
                                }
                                // need to log any blocks that were future blocks
                                boolean isFutureBlock = blocks.get(b).rawTimestamp > deviceTime + 3 * 60 &&
                                        (blocks.get(b).status == MemoryBlock.STATUS_OPEN || blocks.get(b).status == MemoryBlock.STATUS_CLOSED);
                                if (isFutureBlock) {
                                    dataStore.logAction(currentCooler, -19, Long.toString(blocks.get(b).rawTimestamp) + " in the future");
                                    blocks.get(b).headerClockError = true;
                                    readError = true;
                                }
                                // Only open and closed blocks are read; the rest move to
                                // archivedBlocks for the diagnostic dump.
                                if (blocks.get(b).status != MemoryBlock.STATUS_OPEN && blocks.get(b).status != MemoryBlock.STATUS_CLOSED) {
                                    archivedBlocks.add(blocks.get(b));
                                    blocks.remove(b);
                                }
                            }
                        } else {    // next header
                            currentBlock = blocks.get(currentIndex + 1);
                            requestMemoryRead(currentBlock.address, 16, false);
                            return;
                        }
                        if (blocks.size() == 0) {
                            // no blocks left
                            finishEmptySync();
                            return;
                        }
                        // Sorted by header timestamp, oldest first, so decoding runs forward in
                        // time.
                        Collections.sort(blocks, new Comparator<MemoryBlock>() {
                            @Override
                            public int compare(final MemoryBlock object1, final MemoryBlock object2) {
                                if (object1.rawTimestamp > object2.rawTimestamp) {
                                    return 1;
                                }
                                if (object1.rawTimestamp == object2.rawTimestamp) {
                                    return 0;
                                }
                                return -1;
                            }
                        });
                        // start reading at the last block already synced
                        if (currentCooler.lastTimestamp >= blocks.get(0).rawTimestamp) {
                            // Reading resumes at the newest block not newer than lastTimestamp,
                            // since it may hold entries after that time: with blocks at 100, 200
                            // and 300 and lastTimestamp 250, reading starts at 200. When every
                            // block is newer, it starts at the first.
                            for (int b = blocks.size() - 1; b >= 0; b--) {
                                if (blocks.get(b).rawTimestamp <= currentCooler.lastTimestamp) {
                                    currentBlock = blocks.get(b);
                                    startIndex = b;
                                    break;
                                }
                            }
                        } else {
                            currentBlock = blocks.get(0);
                            startIndex = 0;
                        }
                        connState = 18;
                        // The starting block's header is read again after its data, and a changed
                        // timestamp excludes that block from decoding.
                        currentBlock.verifyTimestamp = true;
                        logStatus(getString(R.string.reading_block) + "" + Integer.toString(blocks.size() - startIndex), true, 1, false, 20);
                        readNextChunk();
                        break;
                    }
                    case 18: {    // events block data read
                        byte[] reply = txCharacteristic.getValue();
                        if (isShortReply(reply, 4)) {
                            return;
                        }
                        if (currentCooler.protocolVersion >= protocolFeature20) {
                            // From protocol 20 the reply echoes its address, with two more bits
                            // from byte 3 from protocol 18, and a mismatch means the reply belongs
                            // to another request.
                            int replyAddress = readUint16(reply, 1);
                            if (currentCooler.protocolVersion >= ScanService.protocolFeature18) {
                                replyAddress += (UnsignedByte(reply[3]) & 0x03) << 16;
                            }
                            if (replyAddress != currentAddress) {
                                String errorMsg = "Unexpected address " + replyAddress + ", " + currentAddress;
                                logStatus(errorMsg, false, 1, true, progressPercent);
                                // A reply ahead of the expected address, or any mismatch on a
                                // model A cooler, requeues the cooler; a reply behind it is only
                                // reported.
                                if (currentCooler.modelType == modelTypeA || replyAddress > currentAddress) {
                                    dataStore.logAction(currentCooler, -19, errorMsg);
                                    requeueCooler();
                                }
                                return;
                            }
                        }
                        // The payload starts at reply byte 4 and the data buffer excludes the
                        // header: with the block at 0x2000 and currentAddress 0x2020, reply byte 4
                        // lands in data[16].
                        int offset = currentAddress - currentBlock.address - 16 - 4;
                        // The bound stops the last chunk from writing past the end of the buffer.
                        for (int i = 4; i < reply.length && offset + i < currentBlock.data.length; i++) {
                            currentBlock.data[offset + i] = reply[i];
                        }
                        currentAddress += 16;
                        // Reading continues chunk by chunk to the end of the block, so a 1024-byte
                        // block takes 63 chunk reads after its header.
                        if (currentAddress < currentBlock.address + blockSize) {
                            requestMemoryRead(currentAddress, 16, false);
                        } else {
                            currentBlock.complete = true;
                            // Only closed blocks with version 17 or higher on a protocol 17 cooler
                            // carry a checksum to verify.
                            if (currentCooler.protocolVersion >= protocolFeature17
                                    && currentBlock.version >= protocolFeature17
                                    && currentBlock.status == MemoryBlock.STATUS_CLOSED) {
                                int checksum = Checksum.compute(currentBlock.data);
                                currentBlock.crcError = checksum != currentBlock.checksum;
                                if (currentBlock.crcError) {
                                    dataStore.logAction(currentCooler, -19, Integer.toString(currentBlock.address) + "");
                                    readError = true;
                                }
                            }
                            if (currentBlock.verifyTimestamp) {
                                // read the block timestamp again
                                connState = 19;
                                requestMemoryRead(currentBlock.address, 16, false);
                            } else {
                                // Set here so that a later skip or requeue saves what has been
                                // read so far.
                                readingBlocks = true;
                                advanceBlock();
                            }
                        }
                        break;
                    }
                    case 19: {    // event block final timestamp
                        byte[] reply = txCharacteristic.getValue();
                        if (isShortReply(reply, 8)) {
                            return;
                        }
                        long newTimestamp = readUint32(reply, 4);
                        // A timestamp that moved while the block was being read marks the block as
                        // unreliable, and syncEvents leaves it out.
                        if (newTimestamp != currentBlock.rawTimestamp) {
                            currentBlock.timestampChanged = true;
                        }
                        // Reset so the next block's chunk replies are handled by connState 18.
                        connState = 18; // set last block back to read mode
                        advanceBlock();
                        break;
                    }
                    case 20:  // read cooler model characteristic
                        currentCooler.model = bytesToCString(modelCharacteristic.getValue());
                        connState = 12;
                        writeRequest(cmdReadStatus, null);
                        break;
                    case 21: // notifications enabled, send auth request
                        connState = 7;
                        // The auth start time feeds the timing values that syncEvents logs.
                        currentCooler.authStartTime = date.getTime();
                        if ((authCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                            // The first admin request: opcode 1, the bottler id little-endian in
                            // bytes 3 and 4 (300 gives 0x2C, 0x01), statusFlag in byte 7 and 6 in
                            // byte 9.
                            byte[] authRequestData = new byte[0xb];
                            authRequestData[0] = 0x01;
                            authRequestData[1] = 0;
                            authRequestData[2] = 0;
                            authRequestData[3] = (byte) (bottlerId & 0xff);    // bottler id
                            authRequestData[4] = (byte) ((bottlerId >> 8) & 0xff);
                            authRequestData[5] = 0;
                            authRequestData[6] = 0;
                            authRequestData[7] = (byte) (statusFlag & 0xff);
                            authRequestData[8] = 0;
                            authRequestData[9] = 0x06;
                            authRequestData[10] = 0;
                            // Its write completion, not a notification, advances the machine to
                            // connState 7.
                            writePending = true;
                            authCharacteristic.setValue(authRequestData);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gatt.writeCharacteristic(authCharacteristic);
                                }
                            });
                        } else {
                            logStatus("Auth characteristic does not have  write property", true, 1, true, 0);
                            skipCooler(false);
                        }
                        break;
                    case 22: {  // version byte
                        // Diagnostic replies carry the value at offset 4.
                        byte[] reply = diagTxCharacteristic.getValue();
                        if (isShortReply(reply, 6)) {
                            return;
                        }
                        currentCooler.configVersion = readUint16(reply, 4);
                        connState = 24;
                        requestDiagRead(timeAddress, 2);
                        break;
                    }
                    case 23:	//	log reset
                        // The reply is not checked; after the log reset the last block's header is
                        // read again and the headers are processed once more.
                        txCharacteristic.getValue();
                        connState = 17;
                        requestMemoryRead(currentBlock.address, 16, false);
                        break;
                    case 24: {
                        byte[] reply = diagTxCharacteristic.getValue();
                        if (isShortReply(reply, 6)) {
                            return;
                        }
                        currentCooler.timeSetting = readUint16(reply, 4);
                        dataStore.saveConfig(currentCooler);
                        // Characters 10 to 12 of the controller id decide whether bottler 181 gets
                        // the extra diagnostic read.
                        String modelCode = currentCooler.controllerId.substring(10, 13);
                        if (bottlerId == 181 && modelCode.equals("072")) {
                            if (currentCooler.model != null && currentCooler.model.equals("")) {
                                connState = 28;
                                requestDiagRead(diagAddress, 2);
                                break;
                            }
                        }
                        // The settings write is tried first, then the legacy cooler sequence; only
                        // when neither sent a request does the events read start here, because the
                        // other paths start it later themselves.
                        if (!requestSettings() && !checkLegacyCooler()) {
                            requestEventsRead();
                        }
                        break;
                    }
                    case 25:
                        authData = txCharacteristic.getValue();
                        if (isShortReply(authData, 9)) {
                            return;
                        }
                        // Reply layout: flags at offsets 1 and 2, a byte at 3, and two 16-bit
                        // parameters at 5 and 7. The reply is kept in authData for
                        // requestSettings.
                        currentCooler.settingsFlags = readUint16(authData, 1);
                        currentCooler.settingsByte = authData[3];
                        currentCooler.configParam1 = readUint16(authData, 5);
                        currentCooler.configParam2 = readUint16(authData, 7);
                        connState = 26;
                        writeRequest(cmdReadSettings, null);
                        break;
                    case 26:	//		cmdReadSettings
                        if (isShortReply(txCharacteristic.getValue(), 17)) {
                            return;
                        }
                        // The 16 settings bytes after the code byte are stored as text.
                        currentCooler.settingsHex = bytesToHexString(txCharacteristic.getValue(), 1, 16);
                        connState = 27;
                        writeRequest(cmdReadAssetInfo, null);
                        break;
                    case 27: {	//		cmdReadAssetInfo
                        byte[] reply = txCharacteristic.getValue();
                        if (isShortReply(reply, 5)) {
                            return;
                        }
                        // These two values are big-endian, unlike the other replies, so the bytes
                        // 0x01, 0x02 give 258.
                        currentCooler.assetInfo1 = (UnsignedByte(reply[1]) << 8) + (UnsignedByte(reply[2]));
                        currentCooler.assetInfo2 = (UnsignedByte(reply[3]) << 8) + (UnsignedByte(reply[4]));
                        startConfigRead();
                        break;
                    }
                    case 28:
                        if (isShortReply(diagTxCharacteristic.getValue(), 6)) {
                            return;
                        }
                        // A stored value of 0xf78 at diagAddress leads to a diagnostic write and
                        // connState 29 before continuing.
                        if (readUint16(diagTxCharacteristic.getValue(), 4) == 0xf78) {
                            connState = 29;
                            writeDiagnostic(diagAddress, new byte[]{});
                            break;
                        }
                        if (!requestSettings() && !checkLegacyCooler()) {
                            requestEventsRead();
                        }
                        break;
                    case 29:	//      diag write response
                        if (!requestSettings() && !checkLegacyCooler()) {
                            requestEventsRead();
                        }
                        break;
                    case 30:  // auth written to admin characteristic
                        // The final admin response is read 500 ms after the answer write succeeds
                        // and is handled in connState 31.
                        if (lastStatus == BluetoothGatt.GATT_SUCCESS) {
                            connState = 31;
                            if ((authResponseCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gatt.readCharacteristic(authResponseCharacteristic);
                                    }
                                }, 500);
                            } else {
                                logStatus("Admin response characteristic does not have a read property", true, 1, true, 0);
                            }
                        } else {
                            logStatus("Auth write failed", true, 1, true, 0);
                        }
                        break;
                    case 31:  // final admin authorisation read response
                        if (lastStatus == BluetoothGatt.GATT_SUCCESS) {
                            byte[] reply = authResponseCharacteristic.getValue();
                            // Authorised replies start with 2 and have 0 in bytes 3 and 4; the
                            // protocol, packaging run and updater version follow at offsets 5, 7
                            // and 9.
                            if (reply.length >= 11 && reply[0] == 2 && readUint16(reply, 3) == 0) {  // read data response and authorised
                                currentCooler.protocolVersion = readUint16(reply, 5);
                                currentCooler.packagingRun = readUint16(reply, 7);
                                currentCooler.updaterVersion = readUint16(reply, 9);
                                // The required length grows with the protocol: 15 from 12 on, 13
                                // from 11, and 11 otherwise.
                                int requiredLength = currentCooler.protocolVersion >= protocolFeature12 ? 15
                                        : currentCooler.protocolVersion >= minProtocolStatus ? 13 : 11;
                                if (isShortReply(reply, requiredLength)) {
                                    return;
                                }
                                if (currentCooler.protocolVersion >= minProtocolStatus) {
                                    currentCooler.gmtOffset = readUint16(reply, 11);
                                }
                                if (currentCooler.protocolVersion >= protocolFeature12) {
                                    int b = readUint16(reply, 13);
                                    // The high byte is the model type and the low byte the
                                    // subtype, so 0x1002 gives type 0x10 and subtype 2.
                                    currentCooler.modelType = b >> 8;
                                    currentCooler.modelSubtype = b & 0xff;
                                } else {
                                    currentCooler.modelType = 0;
                                    currentCooler.modelSubtype = 0;
                                }
                                // Coolers outside the accepted protocol ranges are skipped before
                                // any of their data is read.
                                boolean unsupportedModel = true;
                                if (currentCooler.modelType == modelTypeA) {
                                    if (currentCooler.protocolVersion <= modelFlagB) {
                                        unsupportedModel = false;
                                    }
                                } else if (currentCooler.modelType == modelTypeB && currentCooler.modelSubtype == modelSubtypeB) {
                                    if (currentCooler.protocolVersion <= modelLimitB) {
                                        unsupportedModel = false;
                                    }
                                } else {
                                    if (currentCooler.protocolVersion >= minLegacyProtocol && currentCooler.protocolVersion <= maxLegacyProtocol) {
                                        unsupportedModel = false;
                                    }
                                }
                                if (unsupportedModel) {
                                    logStatus(getString(R.string.protocol_version) + " " + currentCooler.protocolVersion + " " + getString(R.string.is_not_recognised_please_update), true, 1, true, 0);
                                    skipCooler(false);
                                    return;
                                }
                                connState = 34;
                                // Next, the device name is read back in connState 34 and compared
                                // with the controller id of the cooler being processed.
                                writeRequest(cmdReadProtocol, null);
                            } else {
                                logStatus("Authorisation attempt failed", true, 1, true, 0);
                                skipCooler(false);
                            }
                        } else {
                            logStatus("Read auth response characteristic failed", true, 1, true, 0);
                        }
                        break;
                    case 32: {
                        byte[] reply = txCharacteristic.getValue();
                        if (isShortReply(reply, 2)) {
                            return;
                        }
                        // A non-zero second byte means the settings write was accepted, so the
                        // cooler record takes the flags with bit 0 set and the parameters that
                        // were sent.
                        if (reply[0] == cmdWriteSettings && reply[1] != 0) {
                            currentCooler.settingsFlags = readUint16(authData, 1);
                            currentCooler.configParam2 = cmdParam2;
                            currentCooler.configParam1 = cmdParam1;
                        }
                        if (!checkLegacyCooler()) {
                            requestEventsRead();
                        }
                        break;
                    }
                    case 33: {
                        byte[] reply = txCharacteristic.getValue();
                        if (isShortReply(reply, 1)) {
                            return;
                        }
                        // The echoed code is compared as an unsigned value, because 0x93 would be
                        // negative as a byte.
                        char serviceCmd = (char) UnsignedByte(reply[0]);
                        if (serviceCmd == cmdRenameCooler) {
                            connState = 35;
                            int address1 = 0x4000;
                            // The 12 bytes read back are handled in connState 35.
                            requestDiagRead(address1, 12);  //   read back to get updated serial number
                            break;
                        }
                        // Any other answer restarts the scan with an empty queue and skips the
                        // cooler.
                        scanResults = new ArrayList<CoolerDevice>();
                        restartScan();
                        skipCooler(false);
                        break;
                    }
                    case 34: {	//		cmdReadProtocol
                        if (isShortReply(txCharacteristic.getValue(), 20)) {
                            return;
                        }
                        // Bytes 1 to 19 hold the device name, which is compared with the name this
                        // connection was made for.
                        String deviceName = new String(txCharacteristic.getValue(), 1, 19);
                        if (!deviceName.equals(currentCooler.controllerId)) {
                            if (currentCooler.controllerId.startsWith("SCS_defaul")) {
                                logStatus("Renamed", true, 1, false, 0);
                            } else {
                                logStatus("controllerId mismatch (" + deviceName + ")", true, 1, true, 0);
                            }
                            skipCooler(false);
                            return;
                        }
                        // A default name is replaced by the current time in tenths of a second as
                        // uppercase hex, followed by the old name from index 10. The new name goes
                        // out with cmdRenameCooler, and connState 33 handles the answer.
                        if (deviceName.startsWith("SCS_defaul")) {   //	Rename to unique number
                            logStatus("Renaming", true, 1, false, 100);
                            connState = 33;
                            currentCooler.controllerId = "" + Long.toHexString(new Date().getTime() / 100L).toUpperCase() + deviceName.substring(10);
                            byte[] data = currentCooler.controllerId.getBytes();
                            writeRequest(cmdRenameCooler, data);
                            break;
                        }
                        //	proceed to stats
                        connState = 9;
                        writeRequest(cmdReadTimestamp, null);
                        break;
                    }
                    case 35: {
                        byte[] tpData = diagTxCharacteristic.getValue();
                        if (isShortReply(tpData, 16)) {
                            return;
                        }
                        int start = 4;
                        int count = 12;
                        // Bytes 4 to 15 of the reply are stored against the new controller id,
                        // then the scan restarts with an empty queue and the cooler is skipped.
                        String scsId = bytesToHexString(tpData, start, start + count - 1);
                        dataStore.saveRenamedId(currentCooler.controllerId, scsId);
                        scanResults = new ArrayList<CoolerDevice>();
                        restartScan();
                        skipCooler(false);
                        break;
                    }
                    case 36:	//		diagnostic Rx status write response
                        connState = 37;
                        writeDiagnostic(errorAddress, new byte[]{});
                        break;
                    case 37:    //      write response
                        // Asset numbers starting with 449 also get a model characteristic write,
                        // and writePending routes its completion to connState 38.
                        if (currentCooler.assetNumber.startsWith("449")) {
                            connState = 38;
                            writePending = true;
                            modelCharacteristic.setValue("");
                            gatt.writeCharacteristic(modelCharacteristic);
                            break;
                        }
                        requestEventsRead();
                        break;
                    case 38:	//		model write response
                        requestEventsRead();
                        break;

                    case 39: {	//	log reset response 1617 only
                        byte[] reply = txCharacteristic.getValue();
                        String result1;
                        // Success is an echo of cmdResetLog with 1 in the second byte. Either way
                        // the cooler is finished with skipCooler(true), which leaves out the skip
                        // log entry.
                        if (reply != null && reply.length >= 2
                                && UnsignedByte(reply[0]) == cmdResetLog && UnsignedByte(reply[1]) == 1) {
                            result1 = "success";
                        } else {
                            result1 = "fail";
                        }
                        logStatus("1617 reset log " + result1, true, 0, false, 100);
                        skipCooler(true);
                        break;
                    }
                    default:
                        break;
                }
                break;

            case 106: {  // reset Bluetooth
                // Logs the reset against the current cooler if there is one and stops scanning. It
                // then either turns the adapter off (107), leaving bluetoothStateReceiver to turn
                // it back on, or turns it on (108) when it is already off.
                CoolerDevice restartingCooler = currentCooler;
                if (restartingCooler != null) {
                    dataStore.logAction(restartingCooler, -22, "");
                }
                stopScan();
                final BluetoothAdapter b = BluetoothAdapter.getDefaultAdapter();
                if (b.isEnabled()) {
                    state = 107;
                    logStatus(getString(R.string.resetting_bluetooth), true, 2, true, 0);
                    setBluetoothEnabled(false);
                } else {
                    state = 108;
                    logStatus(getString(R.string.turning_on_bluetooth), true, 2, true, 0);
                    setBluetoothEnabled(true);
                }
                // If the adapter is still off 15 s later, turning it on is requested again.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!b.isEnabled()) {
                            logStatus("Bluetooth reset failed, reattempt turn on", true, 2, true, 0);
                            setBluetoothEnabled(true);
                        }
                    }
                }, 15000);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Closing releases the connection, and setting gatt to null makes late callbacks from it
     * return early.
     */
    public void closeGatt() {
        if (gatt == null) {
            return;
        }
        gatt.close();
        gatt = null;
    }

    /**
     * Starts a direct connection (autoConnect false) with a 15 s timeout. The first timeout
     * requeues the cooler; the second logs connState and the device address, then either starts a
     * Bluetooth reset through tryReconnect or skips the cooler. Returns false only when the
     * adapter or device is missing.
     */
    public boolean connectToDevice(final BluetoothDevice device) {
        if (bluetoothAdapter == null || device == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (device == null) {
            logStatus(getString(R.string.device_not_found_cant_connect), true, 1, true, 0);
            return false;
        }
        connState = 1;

        connectTimeoutTask = new Runnable() {
            public void run() {
                connectRetries++;
                if (connectRetries > 1) {
                    logStatus(getString(R.string.connection_timeout), true, 1, true, 0);
                    dataStore.logAction(currentCooler, -18, Integer.toString(connState) + ", " + device.getAddress());
                    if (tryReconnect()) {
                        return;
                    }
                    skipCooler(false);
                } else {
                    requeueCooler();
                }
            }
        };

        timeoutHandler.postDelayed(connectTimeoutTask, 15 * 1000);

        gatt = device.connectGatt(this, false, gattCallback);

        if (gatt == null) {
            logStatus("connectGatt returned null", true, 1, true, 0);
        } else {
            Log.i(TAG, "Trying to create a new connection.");
        }

        return true;
    }

    /**
     * Clears the timers and marks the connection as disconnected but does not close gatt, so each
     * caller follows it with closeGatt.
     */
    public void resetConnection() {
        cancelTimeout();

        if (bluetoothAdapter == null || gatt == null) {
            logStatus("BluetoothAdapter already disconnected", true, 1, true, 0);
            return;
        }

        connState = 0;
    }

    /**
     * Counts failed connections only for coolers heard above -90 dBm, in a count kept in
     * preferences. The fourth one starts a Bluetooth reset and returns true so the caller stops; a
     * stored 3 becomes 4 and triggers it.
     */
    private boolean tryReconnect() {
        if (currentCooler.scanResult.rssi > -90) {
            int attempts = updateConnectionCount(true);
            if (attempts >= 4) {
                cancelTimeout();
                connState = 0;
                state = 106;
                runStateMachine();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns to idle and closes the connection; older platforms also schedule their next wake-up
     * here.
     */
    private void stopUntilWakeup() {
        if (Build.VERSION.SDK_INT < minSdkForLeScan) {
            logStatus(getString(R.string.stopping_until_next_wakeup), true, 2, false, 0);
            ScheduleReceiver.scheduleNextWakeup(this, getSharedPreferences("prefs", MODE_PRIVATE), lastScanStart);
        }
        state = 100;
        broadcastProgress();
        this.closeGatt(); // close BT to save power
    }

    /**
     * Takes the next cooler from the queue and connects to it after 500 ms. When the queue is
     * empty it starts a location search if DataStore needs one, goes idle and runs pending
     * deletes. With isContinuing false the retry counters are kept, so repeated requeues of one
     * cooler still reach their limits.
     */
    private void connectNextCooler(boolean isContinuing) {
        if (syncing) { //   previous download not complete
            return;
        }
        totalRetries = 0;
        if (scanResults.size() > 0) {
            if (isContinuing) {
                // reset retries on next cooler
                connectRetries = 0;
                reconnectCount = 0;
            }
            // Discovery order is not updated while a rename is configured.
            if (coolerRename.equals("")) {
                CoolerDevice device = scanResults.get(0);
                dataStore.updateDiscoveryOrder(device);
            }
            currentCooler = scanResults.remove(0);      // connect to next
            currentCooler.connectStartTime = new Date().getTime();
            dataStore.markConnecting(currentCooler);
            logStatus(getString(R.string.connecting_to) + " " + currentCooler.controllerId, true, 1, false, 0);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectToDevice(currentCooler.scanResult.device);
                }
            }, 500);
        } else {
            if (dataStore.isLocationRequired() && !locationTracker.isSearching()) {
                logStatus(getString(R.string.starting_gps_search), true, 0, false, 0);
                locationTracker.startSearch(dataStore.getLocationTimeout() - 1000,
                        dataStore.getLocationAccuracy(), dataStore.getLocationInterval(),
                        dataStore.getLocationPriority());
                broadcastProgress();
            }
            stopUntilWakeup();
            holdoffHandler.removeCallbacksAndMessages(null);
            dataStore.runPendingDelete();
        }
    }

    /**
     * Logs the skip unless resetting is true, which is used for coolers that finished normally.
     * Partial data is saved before connectNextCooler replaces currentCooler, because syncEvents
     * works on the current cooler.
     */
    private void skipCooler(boolean resetting) {
        if (!resetting) {
            dataStore.logAction(currentCooler, -21, pendingMessage);
        }
        this.resetConnection();
        this.closeGatt();
        flushPendingSync();
        this.connectNextCooler(true);
    }

    /**
     * Saves the blocks read so far as an incomplete download and clears the flag so this happens
     * only once.
     */
    private void flushPendingSync() {
        if (readingBlocks) {
            readingBlocks = false;
            syncEvents(false);
        }
    }

    /**
     * Puts the current cooler back at the head of the queue after closing the connection, keeping
     * its retry counters.
     */
    private void requeueCooler() {
        this.resetConnection();
        this.closeGatt();
        flushPendingSync();
        scanResults.add(0, currentCooler); // connect to current again
        this.connectNextCooler(false);
    }

    /**
     * Sends a settings write only when bit 0 of the cooler's settings flags is clear, the
     * packaging run is at least 0x622, and either asset info value is non-zero. It sets bit 0 in
     * authData byte 1, sends authData bytes 1 to 4 and then both parameters little-endian, so
     * 0x0181 goes out as 0x81, 0x01; connState 32 handles the answer. authData must hold the
     * connState 25 reply.
     */
    private boolean requestSettings() {
        if ((currentCooler.settingsFlags & 0x1) == 0 && currentCooler.packagingRun >= 0x622) {
            if (currentCooler.assetInfo2 != 0 || currentCooler.assetInfo1 != 0) {
                connState = 32;
                byte[] data = new byte[8];
                authData[1] |= 0x1;
                data[0] = authData[1];
                data[1] = authData[2];
                data[2] = authData[3];
                data[3] = authData[4];
                data[4] = (byte) (cmdParam1 & 0xff);
                data[5] = (byte) ((cmdParam1 >> 8) & 0xff);
                data[6] = (byte) (cmdParam2 & 0xff);
                data[7] = (byte) ((cmdParam2 >> 8) & 0xff);
                writeRequest(cmdWriteSettings, data);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes each block's header fields, plus its data when present, as one JSON object; a
     * JSONException drops only that block.
     */
    private void appendRecordsJson(List<MemoryBlock> blocks, JSONArray jsonArray) {
        for (MemoryBlock block : blocks) {
            JSONObject blockObj = new JSONObject();
            try {
                blockObj.put("address", block.address);
                blockObj.put("crcError", block.crcError);
                blockObj.put("headerClockError", block.headerClockError);
                blockObj.put("rawTimestamp", block.rawTimestamp);
                blockObj.put("status", block.status);
                if (block.data != null) {
                    blockObj.put("data", ByteFormatter.encode(block.data, 2));
                }
                jsonArray.put(blockObj);
            } catch (JSONException ex) {
            }
        }
    }

}
