package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * Constant values for types of events that are reported during the course of a connection.
 * @see SCSCoolerEvent#getEventType()
 */
@Keep
public enum SCSCoolerEventTypes {

    /**
     * The -1 lies below every other value, which all fall between 3 and 35.
     */
    UNSPECIFIED(-1),
    /**********************
     * Cooler events
     **********************/
    READING_BLOCK(3),                       //A new block from the cooler has been read via Bluetooth
    /**************************************
     * Connection state events
     **************************************/
    AUTH_REQUEST_SUCCESS(4),                //The Support App has been authenticated to the cooler and ready for the next connection step
    LOGIN_SUCCESS(5),                       //The Support App has been logged-in to the cooler and ready for the next connection step
    AUTHORISATION_SUCCESS(6),               //The Support App has been authorised and ready for the next connection step
    TIMESTAMP_VALUE(7),                     //The Support App has updated any timestamp values
    GOT_SCS_STATUS_SUCCESS(8),              //The Support App has received an up to date System Status from the cooler
    GOT_LIFETIME_COUNTS_1_SUCCESS(9),       //The first tranche of lifetime counts has been downloaded
    GOT_LIFETIME_COUNTS_2_SUCCESS(10),      //The second tranche of lifetime counts has been downloaded
    GOT_BEACON_INFO_SUCCESS(11),            //The cooler has responded with the Beacon Data and is ready for the next step
    READING_EVENTS_AND_STATS(12),           //The support app has begun downloading cooler event stats and events
    LAST_CACHE_TIMESTAMP(13),               //A response from the cooler with the last cache timestamp is received
    /**
     * Values are explicit rather than ordinal, so 0 to 2 and 14 are unused. A new constant must
     * not reuse an existing number.
     */
    CONNECTING_TO_SCS_COOLER(15),           //Event created as a request is submitted to the framework to connect to the cooler
    CONNECTED_TO_SCS_COOLER(16),            //A scan event has matched the UUID of an active request
    DISCONNECTED_FROM_SCS_COOLER(17),       //Receipt of library callback that the connection to the cooler has been disconnected
    /** Download/Communication error **/
    COOLER_ERROR(18),
    GOT_CAPABILITIES(19),
    /**************************************
     * Time and parameter management Events
     **************************************/
    GOT_PARAMETER_DATA(20),                 //Parameter Data containing a list of writable parameters downloaded from the cooler or a "last known" response if not connected over Bluetooth
    GOT_PERIPHERAL_DATA(21),                //Peripheral Data containing a list of peripherals downloaded from the cooler or a "last known" response if not connected over Bluetooth
    EXECUTE_COMMAND_COMPLETE(22),            //Cooler has responded to the Execute Command Request
    GOT_STORE_HOURS(23),                     //Response with a list of Store Hours downloaded from the cooler
    UPDATED_STORE_HOURS(24),                 //Response from setting (updating) store hours
    UPDATED_PARAMETER(25),                  //Response from setting (updating) a parameter
    UPDATED_BEACON_CONFIG(26),                 //Response from setting (updating) beacon configuration data
    UPDATED_TIME_OFFSET(27),                //Response from setting (updating) time offset
    /**************************************
     * External Requests Events
     **************************************/
    REQUEST_IGNORED(28),            //A request is received to begin if a connection is already in progress.
    IDENTIFIERS_UPDATE_COMPLETED(29),    //The identifier update is completed.
    /**
     * This is numbered after the event it precedes, GOT_CAPABILITIES(19), so numeric order is not
     * the order of steps.
     */
    BEGIN_GET_CAPABILITIES(30),
    GOT_PRODUCT_DETAILS(31),              //Product Details has been extracted and written in the scs
    IDENTIFIERS_UPDATE_PROGRESS(32),     // Indicates progress from the application as a whole
    CONTROLLER_RENAMED(33),
    RENAMING_CONTROLLER(34),
    LOG_RESET_1617(35)
    ;

    /**
     * Retrieve the numeric representation of this event type.
     */
    public final int getValue() {
        // The value differs from ordinal(). For example, READING_BLOCK has ordinal 1 but value 3,
        // so anything stored or compared by ordinal will mismatch this number.
        return value;
    }

    private final int value;

    /**
     * Nothing checks that values are unique. Two constants with the same number would be
     * indistinguishable through getValue().
     */
    SCSCoolerEventTypes(int value) {
        this.value = value;
    }
}
