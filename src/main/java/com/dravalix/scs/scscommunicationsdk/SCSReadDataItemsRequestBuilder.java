/*
 * Gathers the options for a data-item read and turns them into a ReadDataItemsRequest. The options
 * are item ids, a prebuilt request string, the Bluetooth interface and a status flag. Each setter
 * returns this so calls can be chained. build passes the builder itself to ReadDataItemRequest and
 * needs at least one item id or a non-blank prebuilt request. The internalRelease getters hand
 * back the stored values as they are.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;
import kotlin.text.StringsKt;
import scs.cooler.ReadDataItemRequest;

import java.util.Iterator;
import java.util.List;

/**
 * Convenience class for generating a request to retrieve data items from a SCS controller.
 */
@Keep
public final class SCSReadDataItemsRequestBuilder extends ConnectionParams {

    private List<String> dataItems;
    private boolean statusRequested;
    private String prebuiltRequest;
    private BleInterface bleInterface;

    /**
     * Creates a builder with a placeholder authorisation.
     */
    public SCSReadDataItemsRequestBuilder(long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        // Delegates with this(...) so the defaults set in the main constructor also apply here.
        this(new SCSAuthorisation("DummyKey".toCharArray(), "1".toCharArray()), fileTimestamp, retrieveFromHttp, connectionDelayMs);
    }

    public SCSReadDataItemsRequestBuilder(SCSAuthorisation authorisation, long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        super(authorisation, fileTimestamp, retrieveFromHttp, connectionDelayMs);
        // An empty default gives build a string to test with isBlank even when prebuiltRequest is
        // never called.
        this.prebuiltRequest = "";
        this.bleInterface = BleInterface.Diagnostic;
    }

    public final SCSReadDataItemsRequestBuilder bleInterface(BleInterface value) {
        this.bleInterface = value;
        return this;
    }

    /**
     * Removes entries from the caller's own list and then keeps that same list. The list must
     * therefore support removal, and later changes by the caller show up here. For example,
     * ["temp", "", "door"] becomes ["temp", "door"].
     */
    public final SCSReadDataItemsRequestBuilder requestReadDataItems(List<String> dataItems) {
        // Drop empty data item ids
        Iterator<String> i = dataItems.iterator();

        while(i.hasNext()) {
            String item = i.next();

            // Only the exact empty string is dropped: " " is kept, and null entries survive
            // because "".equals(null) is false.
            if ("".equals(item)) {
                i.remove();
            }
        }

        this.dataItems = dataItems;
        return this;
    }

    /**
     * Toggles whether a CoolerStatus should be retrieved or not.
     */
    public final SCSReadDataItemsRequestBuilder requestCoolerStatus(boolean value) {
        this.statusRequested = value;
        return this;
    }

    public final SCSReadDataItemsRequestBuilder prebuiltRequest(String value) {
        this.prebuiltRequest = value;
        return this;
    }

    public final SCSReadDataItemsRequest build() {
        List<String> items = this.dataItems;
        String text = prebuiltRequest;
        boolean blank = StringsKt.isBlank(text);

        // && binds tighter than ||. A null or empty item list with prebuilt "  " throws, while
        // ["temp"] with prebuilt "" builds.
        if (items != null && !items.isEmpty() || (!blank)) {
            return new ReadDataItemRequest(this);
        }
        else{
            throw new IllegalStateException();
        }
    }

    /**
     * Returns null if requestReadDataItems was never called.
     */
    public final List<String> getDataItems$scscommunicationsdk_internalRelease() {
        return this.dataItems;
    }

    public final String getPrebuiltRequest$scscommunicationsdk_internalRelease() {
        return this.prebuiltRequest;
    }

    public final BleInterface getBleInterface$scscommunicationsdk_internalRelease() {
        return this.bleInterface;
    }

    public final boolean getStatusRequested$scscommunicationsdk_internalRelease() {
        return this.statusRequested;
    }
}
