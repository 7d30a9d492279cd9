/*
 * One tracking status: its Scst_TrackStatuses id, a state text, a description and an error flag.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_TrackStatus {
    public String getTrackStatusDescription();
    public Scst_TrackStatuses getTrackStatusId();
    public String getTrackStatusState();

    boolean isError();
}
