package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

/**
 * Interface for log item object
 * This is received whenever there is a log update event
 */
@Keep
public interface Scst_LogItem {

    /**
     * Bottler asset name
     */
    String getBottlerAssetName();

    /**
     * Cooler name
     */
    String getCoolerName();

    /**
     * Log item text
     */
    String getLogText();

    /**
     * Timestamp in UTC
     */
    Long getTimestampUtc();

    /**
     * Is this log item indicating error?
     * TRUE - this is error
     * FALSE - this is not an error
     */
    boolean isError();
}
