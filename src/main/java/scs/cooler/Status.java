/*
 * Result of an operation: success, a null gatt, characteristic or descriptor, a missing property,
 * or failure.
 */
package scs.cooler;

public enum Status {
    SUCCESS,

    GATT_NULL,

    CHARACTERISTIC_NULL,

    DESCRIPTOR_NULL,

    PROPERTY_MISSING,

    FAILED;
}
