/*
 * Keeps one key per namespace id and uses it in both directions. decryptData decrypts with the
 * source namespace's key and returns the clear bytes only if the given KeyValidCheck accepts them.
 * signData builds a 16-byte block from the first 8 input bytes, the user id and 4 random bytes,
 * then encrypts it with the destination namespace's key. Keys come from either constructor or from
 * later setKey calls, and an id with no key makes both operations throw.
 */
package com.zaldaro.utils;

import java.util.concurrent.ThreadLocalRandom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public abstract class StaticKeyEncryptionManager implements EncryptionManager
{
    /**
     * The map constructor replaces this map with the caller's own map, so later setKey calls write
     * into that caller's map.
     */
    private Map<String, byte[]> namespaceKeys = new HashMap<>();

    @Override
    public byte[] decryptData(SyosDescriptor srcDesc, byte[] encryptedData, KeyValidCheck checker) throws EncryptionManagerException
    {
        if (!namespaceKeys.containsKey(srcDesc.getNamespaceId())) {
            throw new EncryptionManagerException(String.format("Unknown namespace - %s", srcDesc.getNamespaceId()));
        }

        byte[] clearData = Util.decryptData(encryptedData, namespaceKeys.get(srcDesc.getNamespaceId()));
        if (checker.checkValidity(clearData)) {
            return clearData;
        }

        // A key that decrypts but fails the check gives null rather than an exception, so callers
        // must test the result.
        return null;
    }

    public void setKey(String namespaceId, byte[] encryptionKey) {
        namespaceKeys.put(namespaceId, encryptionKey);
    }

    @Override
    public byte[] signData(SyosDescriptor destDesc, byte[] plainData) throws EncryptionManagerException
    {
        if (!namespaceKeys.containsKey(destDesc.getNamespaceId())) {
            throw new EncryptionManagerException(String.format("Unknown namespace - %s", destDesc.getNamespaceId()));
        }
        byte[] encryptionKey = namespaceKeys.get(destDesc.getNamespaceId());

        // Only the first 8 bytes are used: longer input is cut off, and shorter input is rejected
        // here.
        if (plainData.length < 8) {
            throw new EncryptionManagerException(String.format("Bad data length - %d", plainData.length));
        }

        // Little-endian layout: bytes 0-7 are input, 8-11 are the low 32 bits of the user id, and
        // 12-15 are random, so all 16 bytes are filled.
        ByteBuffer signedData = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        signedData.put(plainData, 0, 8);                        // copy unencrypted data
        signedData.putInt((int)getUserId());      // set user ID
        signedData.putInt(ThreadLocalRandom.current().nextInt());    // set random bytes

        return Util.encryptData(signedData.array(), encryptionKey);  // sign data
    }

    public StaticKeyEncryptionManager(Map<String, byte[]> namespaceKeys) {
        // The given map becomes the keys of this instance only.
        this.namespaceKeys = namespaceKeys;
    }

    public StaticKeyEncryptionManager(String namespaceId, byte[] encryptionKey) {
        // Field initializers run before this body, so setKey adds the one entry to a fresh
        // HashMap.
        setKey(namespaceId, encryptionKey);
    }
}
