package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dravalix.scs.scscommunicationsdk.BleInterface;
import com.dravalix.scs.scscommunicationsdk.SCSScannedBluetoothDevice;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Map, List and Set parameters are raw types, so their element types are not checked at
 * compile time.
 */
public interface CoolerController {
    void applyTemperature(String coolerId, S3.n_2 airTemperatureValue, boolean flag, UpdateListener updateListener);

    Object clearCoolerState(String coolerId, Continuation continuation);

    void close();

    Object connectCooler(String coolerId, String value, int number, Continuation continuation);

    /**
     * Several longs and booleans sit in a row here, so passing them in a swapped order still
     * compiles. The order must match parameter by parameter.
     */
    Object connectDevice(BluetoothDevice bluetoothDevice, String name, int rssi, boolean flag, long startTime, long endTime, boolean firstOption, boolean secondOption, boolean thirdOption, Context context, Continuation continuation);

    Object connectWithBle(String coolerId, BleInterface bleInterface, List values, Continuation continuation);

    Object countOfCoolers(Continuation continuation);

    Object deleteCooler(String coolerId, Continuation continuation);

    Object getCooler(String coolerId, Continuation continuation);

    Set getCoolersIds(boolean flag);

    SCSScannedBluetoothDevice getSCSScannedBluetoothDevice(BluetoothDevice bluetoothDevice, String name, int rssi, long timestamp);

    void notifyCooler(String coolerId, long time, int number, CoolerEventHandler2 coolerEventHandler2);

    void onDeviceFound(BluetoothDevice bluetoothDevice, String name, int rssi, long timestamp, Context context);

    Object readCooler(String coolerId, Continuation continuation);

    Object registerCoolerListener(String coolerId, long time, CoolerListener coolerListener, Continuation continuation);

    Object removeCooler(String coolerId, long time, Continuation continuation);

    void saveCooler(CoolerEntity coolerEntity, boolean flag);

    void saveSettings(Map settings);

    /**
     * sendCommand is the only method here that declares a checked exception.
     */
    void sendCommand(String coolerId, List commands, int number, CommandResultCallback callback) throws ScstException2;

    void setCoolerEnabled(String coolerId, boolean enabled);

    void setCoolerName(String coolerId, String name);

    void setCoolerTags(String coolerId, String value, Set tags);

    void setCoolersIds(Set coolerIds);

    void setEventHandler(CoolerEventHandler coolerEventHandler);

    void setMaxConnections(int maxConnections);

    void setScanMode(int scanMode);

    /**
     * The two longs, then int, boolean and int, are easily swapped without any compile error.
     */
    void startCommunication(String coolerId, long startTime, long endTime, int number, boolean flag, int count, CoolerCallbacks coolerCallbacks);

    void stopAll();

    void updateCoolerStates(String coolerId, List states, boolean flag);

    Object writeBle(String coolerId, BleInterface bleInterface, List values, Continuation continuation);
}
