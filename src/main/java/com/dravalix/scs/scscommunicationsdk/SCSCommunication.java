/*
 * Entry point for cooler communication: it turns scanned Bluetooth devices into
 * SCSScannedBluetoothDevice and SCSCooler objects, creates and updates bottlers and their
 * parameters, loads identifiers data and manages the connection queue. Because it extends
 * Closeable, callers can release it with try-with-resources.
 */
package com.dravalix.scs.scscommunicationsdk;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.Keep;

import app.comms.ScsException;

import java.io.Closeable;
import java.util.List;
import java.util.Set;

@Keep
public interface SCSCommunication extends Closeable {

    String getScsVersionInfo();

    void updateFilterAndRename(String prefix, String name);

    SCSLoadIdentifiersFileStatus loadIdentifiersFile(String identifiersFileData);

    void updateBlankAssetNumberSetting(Set<Integer> usedAssetNumbers);

    SCSCooler getSCSCooler(SCSScannedBluetoothDevice device);

    /**
     * Pairs the raw device with a name, signal strength and millisecond timestamp that the caller
     * supplies.
     */
    SCSScannedBluetoothDevice getSCSScannedBluetoothDevice(BluetoothDevice btDevice, String name, int rssi, long timestampInMilliSeconds);

    void clearConnectionQueue();

    /**
     * Declares ScsException, so callers must be ready for the update to fail.
     */
    void updateBottlersEnabledStatus(List<? extends SCSBottler> bottlers) throws ScsException;

    SCSBottler getBottler(int bottlerId, String bottlerName, List<String> supportedBottlerParameterIds, 
                          List<? extends SCSBottlerParameter> bottlerParams, List<String> parameterAliases);
    
    SCSBottlerParameter getBottlerParam(String parameterId, Double minVal, Double maxVal);

    void setBottlers(List<? extends SCSBottler> connectedBottlers);

    List<SCSBottler> getBottlerList();
}
