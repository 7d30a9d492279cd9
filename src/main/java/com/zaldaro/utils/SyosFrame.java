package com.zaldaro.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parsed frame. Clear payload: bytes 0-1 firmware version (big-endian), byte 2 flags (bit 0:
 * history read), byte 3 battery level in percent, byte 15 the CRC8 checked by the parser.
 */
abstract class SyosFrame implements DeviceFrame {
    private final SyosDescriptor descriptor;
    private final byte[] payload;

    SyosFrame(SyosDescriptor descriptor, byte[] payload) {
        this.descriptor = descriptor;
        this.payload = payload;
    }

    @Override
    public String getInstanceId() {
        return descriptor.getInstanceId();
    }

    @Override
    public String getNamespaceId() {
        return descriptor.getNamespaceId();
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public SyosDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public int getFirmwareVersion() {
        return ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
    }

    @Override
    public boolean isHistoryRead() {
        return (payload[2] & 0x01) != 0;
    }

    @Override
    public void putInsCoolerInfo(JSONObject payload) throws JSONException {
        payload.put("BatteryLevel", this.payload[3] & 0xFF);
    }
}
