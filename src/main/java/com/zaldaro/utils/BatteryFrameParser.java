package com.zaldaro.utils;

/**
 * Battery-powered devices send the beacon layout; their frames are not eligible for a firmware
 * update.
 */
public class BatteryFrameParser extends BeaconFrameParser {
    public BatteryFrameParser(EncryptionManager encManager) {
        super(encManager);
    }

    @Override
    protected DeviceFrame create(SyosDescriptor descriptor, byte[] payload) {
        return new SyosFrame(descriptor, payload) { };
    }
}
