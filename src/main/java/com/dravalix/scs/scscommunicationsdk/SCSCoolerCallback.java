/*
 * Receives cooler events, errors paired with the event and an ScsException, raw timestamps as text
 * and as a long, and capability results.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ScsException;

@Keep
public interface SCSCoolerCallback {
    void onCoolerEvent(SCSCoolerCommunicationEvent coolerCommunicationEvent);

    void onCoolerError(SCSCoolerCommunicationEvent coolerCommunicationEvent, ScsException exception);

    void onCoolerRawTimestampRetrieved(String timeStamp, long dateTimeLong);

    void onSCSGetCapabilitiesRequestComplete(SCSCoolerCapabilities result);
}
