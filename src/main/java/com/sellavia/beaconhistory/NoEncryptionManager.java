package com.sellavia.beaconhistory;

import com.zaldaro.utils.EncryptionManager;
import com.zaldaro.utils.SyosDescriptor;

/**
 * Used until keys are set: data passes in the clear, still subject to the validity check.
 */
public class NoEncryptionManager implements EncryptionManager {
    @Override
    public byte[] decryptData(SyosDescriptor srcDesc, byte[] encryptedData, KeyValidCheck checker) {
        return checker.checkValidity(encryptedData) ? encryptedData : null;
    }

    @Override
    public byte[] signData(SyosDescriptor destDesc, byte[] plainData) {
        return plainData;
    }

    @Override
    public long getUserId() {
        return 0L;
    }
}
