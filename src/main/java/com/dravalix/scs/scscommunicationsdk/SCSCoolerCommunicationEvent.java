/*
 * One cooler communication step: cooler name and MAC address, UTC timestamp, event type and
 * description, progress percentage, error and connection flags, device state, and product and
 * controller code revision numbers.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSCoolerCommunicationEvent {
    int getProtocolVersion();
    String getCoolerName();
    long getTimeStampUtc();
    String getProcessingEventDescription();
    SCSCoolerEventTypes getCoolerEventType();
    int getProgressPercentage();
    boolean isError();
    boolean getDataDownloaded();
    boolean isConnected();
    int getProdId();
    int getProdRev();
    int getControllerCodeRevision();
    int getDeviceState();

    String getBottlerAssetName();

    String getMacAddress();
}
