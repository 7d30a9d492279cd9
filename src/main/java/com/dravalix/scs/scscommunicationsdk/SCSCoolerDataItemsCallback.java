package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * The result callback provided for a DataItems request.
 */
@Keep
public interface SCSCoolerDataItemsCallback extends SCSCoolerCallback {
    /**
     * Called when a read data items request completes.
     * @param coolerId An identifier for the cooler
     * @param status The current state of the request
     * @param coolerName The friendly name for the cooler
     * @param dataItemResponses Response data for all DataItems specified in the request
     */
    void onSCSCoolerDataItemsRequestComplete(String coolerId, int status, String coolerName, Map<String,? extends SCSDataItemResponse> dataItemResponses);

    /**
     * Called when a parameter is written to the cooler.
     * @param coolerId An identifier for the cooler
     * @param parameterName The parameter that was written
     * @param success Whether the write was completed successfully
     * @param errorMessage If not successful, a message describing the reason for failure
     */
    void onSCSCoolerWriteParameterRequestComplete(String coolerId, String parameterName, boolean success, String errorMessage);

    /**
     * Called when a read data items prebuilt request completes.
     * @param coolerId An identifier for the cooler
     * @param response  if success, JSON formatted response containing data items and their units, values, and other info
     */
    void onSCSCoolerDataItemsPrebuiltRequestComplete(String coolerId, String response);

    /**
     * Static helper for SCSCoolerDataItemsCallback implementations; it performs no action.
     */
    abstract class DataItemsCallbackUtil {
        /**
         * The body is empty, so this call has no effect on the callback whatever controllerId or
         * function holds, including null or empty values.
         */
        public static void requireControllerId(SCSCoolerDataItemsCallback callback, String controllerId, String function) {
        }
    }
}
