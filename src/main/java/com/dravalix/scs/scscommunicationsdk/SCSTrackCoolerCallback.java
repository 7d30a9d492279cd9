package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * aninterface for handling the track request.
 */


@Keep
public interface SCSTrackCoolerCallback extends SCSCoolerCallback {

    /**
     * 	This method gets called when reading beacon configuration details.
     *
     * @param aBeaconConfiguration the beacon configuration
     */
    void onBeaconConfigurationRetrieved(SCSBeaconConfiguration aBeaconConfiguration);

    /**
     * This method gets called when information stored on the cooler has been read.
     *
     * @param coolerInfo  all the cooler information parameters
     */
    void onCoolerInfoRetrieved(SCSCoolerInfo coolerInfo);

    /**
     * It will be called when cooler information is updated.
     *
     * @param coolerInfo the new cooler information
     */
    void onCoolerDetailsUpdated(SCSCoolerInfo coolerInfo);

    /**
     * This method is called when adding default name for cooler.
     *
     * @param mac the name of the Cooler
     * @param aDefaultName  suggested default name
     */
    void onSCSDefaultNameFixed(String mac, String aDefaultName);

    /**
     *  This method gets called when reading store hours.
     *
     * @param mac the name of the Cooler
     * @param info the list that contains store hours
     */
    void onGetStoreHoursRetrieved(String mac, List<? extends SCSStoreHours> info);

    /**
     * This method gets called with the block count of the cooler.
     *
     * @param mac The name of the Cooler
     * @param numberOfBlockGUIDS the number of block guids
     */
    void onSCSBlockCount(String mac, int numberOfBlockGUIDS);

    /**
     * This method will be called when the request has completed.
     *
     * @param status The result of the request
     */
    void onSCSRequestComplete(SCSRequestStatus status);

    /**
     * called when reading statistics and events information.
     *
     * @param stats  contains list of events and statistics
     */
    void onStatAndEventsRetrieved(SCSCoolerEventsAndStatistics stats);

    /**
     * called when there is no new information available.
     *
     * @param stats  contains list of events and statistics
     */
    void onNoNewStatAndEventsRetrieved(SCSCoolerEventsAndStatistics  stats);
}
