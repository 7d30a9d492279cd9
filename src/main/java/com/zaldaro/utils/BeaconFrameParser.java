package com.zaldaro.utils;

import java.util.Arrays;

/**
 * Manufacturer data layout: byte 0 marker (ProtocolType), bytes 1-2 namespace, bytes 3-5
 * instance, bytes 6-21 the payload encrypted with the namespace key. The clear payload ends with
 * a CRC8 over its first 15 bytes and the MAC address, so a frame replayed under another address
 * is rejected.
 */
public class BeaconFrameParser {
    static final int FRAME_LENGTH = 22;

    protected final EncryptionManager encManager;

    public BeaconFrameParser(EncryptionManager encManager) {
        this.encManager = encManager;
    }

    public DeviceFrame parse(byte[] rawData, String mac) throws EncryptionManagerException, ParseException {
        if (rawData == null || rawData.length != FRAME_LENGTH) {
            throw new ParseException("Bad frame length");
        }
        SyosDescriptor descriptor = new SyosDescriptor(
                Util.arrayToHexString(rawData, 1, 2), Util.arrayToHexString(rawData, 3, 3), mac);
        byte[] clear = encManager.decryptData(descriptor, Arrays.copyOfRange(rawData, 6, FRAME_LENGTH),
                data -> data != null && data.length == 16 && data[15] == checksum(data, mac));
        if (clear == null) {
            throw new ParseException("Bad frame checksum");
        }
        return create(descriptor, clear);
    }

    protected DeviceFrame create(SyosDescriptor descriptor, byte[] payload) {
        return new BeaconFrame(descriptor, payload);
    }

    /**
     * CRC8 of the first 15 payload bytes followed by the MAC bytes.
     */
    private static byte checksum(byte[] payload, String mac) {
        byte[] macBytes = Util.macToArray(mac);
        byte[] data = Arrays.copyOf(payload, 15 + macBytes.length);
        System.arraycopy(macBytes, 0, data, 15, macBytes.length);
        return Util.crc8(data);
    }
}
