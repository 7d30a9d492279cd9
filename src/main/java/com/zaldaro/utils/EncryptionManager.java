package com.zaldaro.utils;

/**
 * Decrypts what a SyOS device sends and signs what is written to it, using the keys of the
 * device's namespace.
 */
public interface EncryptionManager {
    /**
     * Returns the clear data, or null when checker rejects it.
     */
    byte[] decryptData(SyosDescriptor srcDesc, byte[] encryptedData, KeyValidCheck checker) throws EncryptionManagerException;

    byte[] signData(SyosDescriptor destDesc, byte[] plainData) throws EncryptionManagerException;

    long getUserId();

    /**
     * Tells whether decrypted data was decrypted with the right key.
     */
    interface KeyValidCheck {
        boolean checkValidity(byte[] clearData);
    }
}
