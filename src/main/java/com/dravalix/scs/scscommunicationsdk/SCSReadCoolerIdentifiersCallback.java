package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * The result callback provided for an identifiers read request.
 */
@Keep
public interface SCSReadCoolerIdentifiersCallback extends SCSCoolerCallback {
    /**
     * Called once all identifiers have been read from the controller
     * @param coolerId An identifier for the cooler
     * @param coolerSerial The controller's serial number
     * @param modelNumber The controller's model number
     * @param oemSerialNumber The OEM serial number. For Coolers, this was typically crafted as orgCode-ControllerAddress
     * @param assetNumber The asset number stored on the controller
     * @param productId Identifier for the controller's board
     * @param productRev The product revision (e.g. version) of the controller's board
     * @param hardwareId The hardware ID associated with the current hardware and peripherals connected
     * @param codeRevision The version of the application firmware running on the controller
     */
    void onSCSCoolerReadIdentifierRequestComplete(String coolerId, String coolerSerial, String modelNumber, String oemSerialNumber, int assetNumber, int productId, int productRev, int hardwareId, int codeRevision);
}
