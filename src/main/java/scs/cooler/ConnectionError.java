/*
 * Kinds of failure while connecting, discovering services, or when the adapter is off.
 */
package scs.cooler;

public enum ConnectionError {
    ERROR_CONNECTION_STATE_CHANGE,

    ERROR_DISCOVERY_SERVICE,

    ERROR_GATT_NULL,

    ERROR_BLE_ADAPTER_OFF;
}
