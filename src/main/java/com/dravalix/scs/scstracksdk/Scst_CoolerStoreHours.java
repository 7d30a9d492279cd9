package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Interface that gives info about pending store hours update
 */
@Keep
public interface Scst_CoolerStoreHours {
    /**
     * The cooler name
     */
    String getCoolerName();

    /**
     * Indicates if there is an update pending
     */
    boolean isStoreHoursUpdatePending();

    /**
     * Provides the time when the last sync was done for the particular cooler
     */
    long getLastSyncTime();

    /**
     * Gives the list of all store hours data for a particular cooler
     */
    List<Scst_StoreHours> getStoreHours();
}
