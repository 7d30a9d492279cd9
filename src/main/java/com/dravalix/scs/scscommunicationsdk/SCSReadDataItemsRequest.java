package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A request to read data items from an SCS peripheral device.
 */
@Keep
public interface SCSReadDataItemsRequest extends SCSRequest {

    /**
     * @return The bluetooth interface to use for reading data items from the device
     */
    BleInterface getBleInterface();

    /**
     * @return The list of SCS parameters that need to be read from the peripheral device
     */
    List<String> getDataItems();

    /**
     * @return The prebuilt request to read data items from the device
     */
    String getPrebuiltRequest();

    /**
     * Sets the list of data item ids for this request
     * @param dataItems The data item ids to read
     */
    void setDataItems(List<String> dataItems);
}
