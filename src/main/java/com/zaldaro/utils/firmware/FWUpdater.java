/*
 * Drives a firmware update over BLE in two phases: startUpdate connects to the device at mac on a
 * worker thread and writes a one-byte checksum of its scan record to a characteristic. doUpgrade
 * then connects to a second address, dfuMac (the MAC plus one), and hands a zip to the DFU
 * library's service. Zips run in softdevice, bootloader, application order. After each one
 * completes, the progress listener clears that Uri and schedules doUpgrade again, which picks the
 * next. State and progress changes reach the shared listener through posts to the main looper, and
 * a repeated state is dropped.
 */
package com.zaldaro.utils.firmware;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import logging.AppLog;
import logging.LogSink;
import com.zaldaro.utils.SyncGatt;
import com.zaldaro.utils.Util;

import java.nio.ByteBuffer;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class FWUpdater extends BaseFWUpdater {
    private LogSink log = AppLog.INSTANCE.tag(getClass().getSimpleName());

    private final static UUID SERVICE_UUID = UUID.fromString("00001523-1212-efde-1523-785feabcd127");
    private final static UUID FMW_CHAR_UUID = UUID.fromString("00001526-1212-efde-1523-785feabcd127");
    private final static UUID AUTH_CHAR_UUID = UUID.fromString("0000152A-1212-efde-1523-785feabcd127");
    /**
     * Address formed by adding one to mac; DFU listener events for any other address are ignored.
     */
    private String dfuMac;
    private SyncGatt dfuGatt;

    private ScanRecord scanRecord;
    private String mac;
    private String name;
    private Context ctx;
    /**
     * Service class the DFU library starts in doUpgrade through starter.start.
     */
    private Class<? extends  DfuBaseService> dfuService;
    private SyncGatt mGatt;
    private Uri fwFile;
    /**
     * sdFile and blFile are set to null once their image completes, which is how doUpgrade and
     * onDfuCompleted track the steps still pending.
     */
    private Uri blFile;
    private Uri sdFile;

    /**
     * Last state reported; updateState skips a status equal to it.
     */
    private DFUState currentState = DFUState.idle;

    public FWUpdater(ScanRecord scanRecord, String mac, String name, Uri fwFile, Uri blFile, Uri sdFile, Context ctx, Class<? extends  DfuBaseService> service) {
        this.scanRecord = scanRecord;
        this.mac = mac;
        this.name = mac;
        this.ctx = ctx;
        this.dfuService = service;
        this.mGatt = new SyncGatt(ctx, mac);
        this.fwFile = fwFile;
        this.blFile = blFile;
        this.sdFile = sdFile;

        // The six MAC octets go into bytes 2..7, so the big-endian long below equals the 48-bit
        // address; mac needs six colon-separated hex pairs, and more would overrun the array.
        byte[] macarr = new byte[8];
        String[] hex = mac.split(":");
        for (int i = 0; i < hex.length; i++) {
            macarr[i+2] = Integer.decode("0x"+hex[i]).byteValue();
        }

        // Adding one carries across octets: 00:11:22:33:44:FF becomes 0x001122334500.
        long macbase = ByteBuffer.wrap(macarr).getLong()+1;
        // The regex adds a colon after every hex pair and substring(0, 17) drops the trailing one,
        // giving 00:11:22:33:45:00 for the example above.
        dfuMac = Util.arrayToHexString(Util.toUnsignedIntArray(ByteBuffer.allocate(8).putLong(macbase).array()), 2, 6).replaceAll("(.{2})", "$1:").substring(0, 17);
        log.verbose("Initialized for " + mac);
    }

    /**
     * Receives the DFU library's callbacks for any device, so each method first returns unless the
     * address is dfuMac.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            if (!dfuMac.equals(deviceAddress))
                return;
            updateState(DFUState.connecting);
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            if (!dfuMac.equals(deviceAddress))
                return;
            updateState(DFUState.starting_update);
            log.verbose("Updater connected");
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            if (!dfuMac.equals(deviceAddress))
                return;
            updateState(DFUState.updating);
            log.verbose("DFU started");
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            if (!dfuMac.equals(deviceAddress))
                return;
            updateProgress(percent, speed, avgSpeed);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            if (!dfuMac.equals(deviceAddress))
                return;
            // After the softdevice zip, sdFile is nulled so the rerun of doUpgrade 5 s later sends
            // blFile or fwFile; the listener stays registered between steps.
            if (sdFile != null) {
                sdFile = null;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(FWUpdater.this::doUpgrade, 5000);
                return;
            }
            // Same for the bootloader: the next run of doUpgrade sends fwFile.
            if (blFile != null) {
                blFile = null;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(FWUpdater.this::doUpgrade, 5000);
                return;
            }
            // Reached only once no softdevice or bootloader step remains, so the application image
            // was the last one sent.
            DfuServiceListenerHelper.unregisterProgressListener(ctx, mDfuProgressListener);
            updateState(DFUState.completed);
            dfuGatt.close();
            log.verbose("DFU completed");
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            if (!dfuMac.equals(deviceAddress))
                return;

            // Any error ends the whole sequence: no later zip is tried and the bootloader
            // connection is closed.
            DfuServiceListenerHelper.unregisterProgressListener(ctx, mDfuProgressListener);
            dfuGatt.close();

            updateState(DFUState.error, String.format("%s. Code: %d", message, errorType));
            log.verbose("DFU error: " + String.format("%s. Code: %d", message, errorType));
        }
    };
    /**
     * Speeds are passed through unchanged; the listener call runs on the main thread and is
     * skipped when no listener is set.
     */
    private void updateProgress(int progress, float currentSpeedBs, float avgSpeedBs) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FWUpdater.this.listener != null)
                FWUpdater.this.listener.onProgressChanged(progress, currentSpeedBs, avgSpeedBs);
        });
    }

    private void updateState(DFUState status) {
        updateState(status, null);
    }

    /**
     * currentState changes on the calling thread before the post, so two equal statuses in a row
     * yield one listener call even if the first has not been delivered yet.
     */
    private void updateState(DFUState status, String message) {
        if (status == currentState)
            return;

        currentState = status;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FWUpdater.this.listener != null)
                FWUpdater.this.listener.onStatusChanged(status, message);
        });
    }

    /**
     * Sums the scan record bytes from index 7 to the end into a byte, wrapping mod 256: 0x10, 0x20
     * and 0xF0 sum to 0x120 and give 0x20. Records shorter than 8 bytes give 0.
     */
    public byte getAdvertisementCRC() {
        byte crc = 0;
        byte payload[] = scanRecord.getBytes();
        if (payload == null || payload.length == 0 || payload.length < 8) {
            return crc;
        }
        for (int i = 7; i < payload.length; i++) {
            crc += payload[i];
        }
        return crc;
    }

    @Override
    public BaseFWUpdater startUpdate() {
        log.verbose("Starting update");
        updateProgress(0,0,0);
        updateState(DFUState.connecting);

        // The GATT calls below block, so they run on a new thread and startUpdate returns at once.
        new Thread(() -> {
            try {
                mGatt.connect(40000);
                log.verbose("Connected");

                mGatt.discoverServices();
                log.verbose("SD complete");

                BluetoothGattService service = mGatt.getGatt().getService(SERVICE_UUID);
                if (service == null) {
                    throw new SyncGatt.Exception("Service not found");
                }

                BluetoothGattCharacteristic fmwChar = service.getCharacteristic(FMW_CHAR_UUID);
                if (fmwChar == null) {
                    throw new SyncGatt.Exception("Charactecristic not found");
                }

                // Two attempts at the write, one second apart; the checksum is recomputed from the
                // same scanRecord each time.
                int retries = 2;
                for (int retry=0; retry < retries; retry++) {

                    byte crc = getAdvertisementCRC();
                    byte secret[] = new byte[] {crc};
                    fmwChar.setValue(secret);

                    try {
                        log.verbose("Writing magic");
                        mGatt.writeCharacteristic(fmwChar);
                    } catch (SyncGatt.Exception e) {
                        // retry
                        log.verbose("Device is not accepted code. Retrying...");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    }

                    // The write succeeded: the device at mac is not used again, and doUpgrade
                    // reaches dfuMac after 5 s on the main looper.
                    log.verbose("Waiting for BL");
                    updateState(DFUState.enter_in_dfu);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(FWUpdater.this::doUpgrade, 5000);

                    mGatt.close();

                    return;
                }

                // Both writes failed; the catch below turns this into the error state.
                throw new Exception("Device is not accepted code");

            } catch (Exception e) {
                // Every failure in this thread, including a missing service or characteristic,
                // closes mGatt and reports error with an FMW: prefix.
                log.error(e.getMessage());
                mGatt.close();
                updateState(DFUState.error, "FMW: " +e.getMessage());
                return;
            }
        }).start();

        return this;
    }

    /**
     * Goes straight to the bootloader phase without connecting to mac or writing the checksum, and
     * without first setting the connecting state.
     */
    public BaseFWUpdater restoreUpdate() {
        log.verbose("Starting update");
        updateProgress(0,0,0);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(FWUpdater.this::doUpgrade, 5000);

        return this;
    }

    /**
     * Runs on the main looper once per zip. Each run opens a fresh SyncGatt to dfuMac and posts a
     * 30 s handler that closes it and reports error, unless a successful connect cancels it first.
     */
    private void doUpgrade() {

        updateState(DFUState.connecting_bootloader);
        Handler timeout = new Handler(Looper.getMainLooper());

        dfuGatt = new SyncGatt(ctx, dfuMac);
        timeout.postDelayed(() -> {
            dfuGatt.close();
            updateState(DFUState.error, "Timeout reached");
        }, 30000);

        log.verbose("Connecting to DFU BL");
        dfuGatt.connectAsync(new SyncGatt.Callback() {
            @Override
            public boolean error(SyncGatt gatt, SyncGatt.Exception ex, boolean expected) {
                log.error(ex.getMessage());
                return false;
            }

            @Override
            public void success(SyncGatt gatt) {
                log.verbose("Connected to DFU BL");
                timeout.removeCallbacksAndMessages(null);

                updateState(DFUState.waiting_bootloader);
                // Force DFU and keepBond false are set on every step; the device name is
                // this.name.
                final DfuServiceInitiator starter = new DfuServiceInitiator(dfuMac)
                        .setDeviceName(FWUpdater.this.name)
                        .setForceDfu(true)
                        .setKeepBond(false);

                // Same order in which onDfuCompleted clears them, so each run sends the earliest
                // image still pending.
                if (sdFile != null) {
                    starter.setZip(sdFile);
                } else if (blFile != null) {
                    starter.setZip(blFile);
                } else {
                    starter.setZip(fwFile);
                }

                // From Android 8 (API 26) a notification channel must exist before the DFU
                // foreground service can post its notification.
                if (Build.VERSION.SDK_INT >= 26) {
                    DfuServiceInitiator.createDfuNotificationChannel(ctx);
                }

                // Registered before start so no early event from the service is missed.
                DfuServiceListenerHelper.registerProgressListener(ctx, mDfuProgressListener);

                starter.start(ctx, dfuService);
            }
        }, 30000);

    }
}
