package com.zaldaro.utils;

public class DongleFrameParser extends BeaconFrameParser {
    public DongleFrameParser(EncryptionManager encManager) {
        super(encManager);
    }

    @Override
    protected DeviceFrame create(SyosDescriptor descriptor, byte[] payload) {
        return new DongleFrame(descriptor, payload);
    }
}
