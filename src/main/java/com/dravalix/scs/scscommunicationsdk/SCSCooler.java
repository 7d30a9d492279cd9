/*
 * One cooler link: identity and signal values, request submission, a callback slot, disconnection
 * choices and retry counters.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ScsException;

@Keep
public interface SCSCooler {

    boolean isConnected();
    String macAddress();
    String scsCoolerName();
    String oemSerialNumber();
    int rssi();
    String bottlerAssetName();
    /**
     * Any SCSRequest, such as a command or capabilities request, goes through here and may raise
     * ScsException.
     */
    void submitRequest(SCSRequest request) throws ScsException;

    void registerCallback(SCSCoolerCallback cb);
    void unRegisterCallback();


    void disconnectIfIdle();
    void disconnectNow();

    int getDeviceState();

    void executeCommand(String command, String value);

    int connectionRetryCount();

    int timeoutRetryCount();

    long connectionStartTimestamp();
}
