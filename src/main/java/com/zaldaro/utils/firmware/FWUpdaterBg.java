/*
 * Runs an update through BgOtaUpdater instead of the DFU library. startUpdate opens the
 * application and bootloader Uris as content streams, wraps them in an OtaFirmware, and calls the
 * blocking doUpgrade on a new thread. Progress from it is forwarded with zero speeds, and the
 * outcome becomes completed or error. State and progress reach the listener on the main looper, as
 * in the other updater.
 */
package com.zaldaro.utils.firmware;

import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import logging.AppLog;
import logging.LogSink;
public class FWUpdaterBg extends BaseFWUpdater {
    protected LogSink log = AppLog.INSTANCE.tag(getClass().getSimpleName());


    protected ScanRecord scanRecord;
    protected String mac;
    protected Context ctx;
    protected Uri fwFile;
    protected Uri blFile;

    protected DFUState currentState = DFUState.idle;
    /**
     * Created anew by each startUpdate call and kept in this field afterwards.
     */
    protected BgOtaUpdater updater;

    public FWUpdaterBg(ScanRecord scanRecord, String mac, Uri fwFile, Uri blFile, Context ctx) {
        this.ctx = ctx;
        this.scanRecord = scanRecord;
        this.mac = mac;
        this.blFile = blFile;
        this.fwFile = fwFile;
        log.verbose("Initialized for " + mac);
    }

    private void updateProgress(int progress, float currentSpeedBs, float avgSpeedBs) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FWUpdaterBg.this.listener != null)
                FWUpdaterBg.this.listener.onProgressChanged(progress, currentSpeedBs, avgSpeedBs);
        });
    }

    private void updateState(DFUState status) {
        updateState(status, null);
    }

    /**
     * Equal consecutive statuses are dropped; currentState changes on the caller's thread while
     * the listener runs on the main thread.
     */
    private void updateState(DFUState status, String message) {
        if (status == currentState)
            return;

        currentState = status;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FWUpdaterBg.this.listener != null)
                FWUpdaterBg.this.listener.onStatusChanged(status, message);
        });
    }


    @Override
    public BaseFWUpdater startUpdate() {
        log.verbose("Starting update");
        updateProgress(0,0,0);
        updateState(DFUState.connecting);

        new Thread(() -> {
            try {
                // Either Uri may be null, giving a null stream for that image.
                OtaFirmware firmware = new OtaFirmware(
                        fwFile != null ? ctx.getContentResolver().openInputStream(fwFile) : null,
                        blFile != null ? ctx.getContentResolver().openInputStream(blFile) : null
                );

                updater = new BgOtaUpdater(scanRecord, mac, ctx, firmware);

                updater.doUpgrade(progress -> updateProgress(progress, 0, 0));

                log.verbose("Update successful complete");
                updateState(DFUState.completed);

            } catch (Exception e) {
                // Any failure, including a Uri that cannot be opened, ends in error with an FMW:
                // prefix.
                log.error(e);
                updateState(DFUState.error, "FMW: " +e.getMessage());
                return;
            }
        }).start();

        return this;
    }
}
