package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

/**
 * This interface provides information about a cooler's current background processing state.
 */
@Keep
public interface Scst_CoolerTrackProcessingStateExtension {

    /**
     * The current processing state of this cooler.
     */
    Scst_CoolerTrackProcessingState getCoolerTrackProcessingState();

    /**
     * Flag indicating whether this cooler is currently being processed.
     */
    boolean isCurrentlyProcessing();

    /**
     * Flag indicating whether this cooler is currently connected to the phone.
     */
    boolean isCurrentlyConnected();

    /**
     * Cooler name.
     */
    String getCoolerName();

    /**
     * The asset name of the bottler responsible for managing this cooler, if known.
     */
    String getBottlerAssetName();

    /**
     * Last progress message for this processed cooler, if applicable.
     */
    String getLastProgressMessage();

    /**
     * Last progress percentage for this processed cooler.
     */
    int getLastProgressPercentage();

    /**
     * Timestamp of last progress event sent or received.
     */
    long getLastProgressTime();

    /**
     * Flag that indicates whether the last message or event from this cooler was an error a success.
     */
    boolean getLastProgressWasError();

    /**
     * Timestamp when the last connection attempt started.
     */
    long getLastConnectionStartTime();

    /**
     * Flag indicating whether a location has been found today.
     */
    boolean getHasFoundLocationToday();
}
