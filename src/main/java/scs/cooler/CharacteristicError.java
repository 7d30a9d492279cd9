/*
 * Kinds of failure when reading or writing a characteristic, or when it is absent.
 */
package scs.cooler;

public enum CharacteristicError {
    ERROR_READ_CHARACTERISTIC,

    ERROR_WRITE_CHARACTERISTIC,

    ERROR_CHARACTERISTIC_NULL,

    ERROR_CHARACTERISTIC_PROPERTY_MISSING;
}
