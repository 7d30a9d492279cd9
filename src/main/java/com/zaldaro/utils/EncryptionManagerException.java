package com.zaldaro.utils;

public class EncryptionManagerException extends Exception {
    public EncryptionManagerException(String message) {
        super(message);
    }
}
