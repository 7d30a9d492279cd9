package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 *  Information about the cooler.
 *  Includes both identifiers and operational info.
 */
@Keep
public interface SCSCoolerInfo {
    /**
     * @return A timestamp for the moment the controller connects to the Android device
     */
    long getConnectionStartTimestamp();

    /**
     * @return The current state of the download request; see SCSRequestStatus
     */
    int getStatus();

    /**
     * @return A timestamp for the moment the download started
     */
    long getDownloadStartTimestamp();

    /**
     * @return  timestamp for the most recent event reported by the cooler
     */
    long getLastCoolerEventRawTimestamp();

    /**
     * @return A unique identifier for the controller
     */
    String getCoolerId();

    /**
     * @return A display name for the controller
     */
    String getName();

    /**
     * @return The human-legible version of the alarm code
     */
    String getAlarmDescription();

    /**
     * @return The bottler asset name of the controller
     */
    String getBottlerAssetName();

    /**
     * @return The MAC address of the cooler's controller
     */
    String getAddress();

    /**
     * @return The name of the cooler model
     */
    String getModelName();

    /**
     * @return The protocol version of the cooler
     */
    int getProtocolVersion();

    /**
     * @return A code corresponding with any alarms currently reported by this controller
     */
    int getAlarmCode();

    /**
     * @return The OEM serial number. This is typically crafted as orgCode-ControllerAddress
     */
    String getOemSerialNumber();

    /**
     * @return The marketing mode of the cooler
     */
    String getMarketingMode();

    /**
     * @return A representation of the temperature units
     */
    String getTemperatureUnits();

    /**
     * @return The SCS app firmware version
     */
    int getControllerCodeRevision();

    /**
     * @return The OTA firmware version
     */
    int getOtaCodeRevision();

    /**
     * @return The hardware ID associated with the current hardware and peripherals connected
     */
    int getHardwareId();

    /**
     * @return The version of the firmware running on the compressor controller
     */
    int getHighSideCodeRevision();

    /**
     * @return Identifier for the controller's board
     */
    int getProductId();

    /**
     * @return The product revision (e.g. version) of the product
     */
    int getProductRev();

    /**
     * @return Mapping of the doors available to an alpha character, starting at least as 'A'
     */
    int getDoorSensorPort();

    /**
     * @return Mapping of the motion sensors available to an alpha character, starting at least as 'I'
     */
    int getMotionSensorPort();

    /**
     * @return The average ambient temperature in the cooler
     */
    int getAverageAmbientTemperature();

    /**
     * @return The average compressor output temperature
     */
    int getAverageCompressorOutletTemperature();

    /**
     * @return The total operating hours of the controller
     */
    long getTotalOperatingHours();

    /**
     * @return The total run hours of the compressor
     */
    long getTotalCompressorRunHours();

    /**
     * @return The total number of compressor starts
     */
    long getTotalCompressorStarts();

    /**
     * @return The total number of times a door has been opened
     */
    long getTotalDoorOpenings();

    /**
     * @return The number of voltage changes the cooler has experienced
     */
    int getTotalVoltageSurgeEvents();

    /**
     * @return The total seconds the cooler reported being outside the expected voltage range
     */
    long getTotalTimeSpentOutsideVoltageRange();

    /**
     * @return The RSSI for this connection
     */
    int getRssi();

    /**
     * @return The current internal temperature of the cooler
     */
    double getLastCoolerTemperature();

    /**
     * @return The String representation of this instance
     */
    @Override
    String toString();
}
