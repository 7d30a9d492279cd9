/*
 * A DeviceFrame that carries no device data: fixed all-F instance and namespace ids, a new 16-byte
 * zeroed payload, no descriptor, firmware version 0 and history unread, while putInsCoolerInfo
 * leaves the JSON untouched.
 */
package com.zaldaro.utils.firmware;

import com.zaldaro.utils.DeviceFrame;
import com.zaldaro.utils.SyosDescriptor;

import org.json.JSONObject;

public class MaintenanceFrame implements DeviceFrame {
    @Override
    public String getInstanceId() {
        return "FFFF";
    }

    @Override
    public String getNamespaceId() {
        return "FFFFFF";
    }

    @Override
    public byte[] getPayload() {
        return new byte[16];
    }


    @Override
    public SyosDescriptor getDescriptor() {
        return null;
    }

    @Override
    public int getFirmwareVersion() {
        return 0;
    }

    @Override
    public boolean isHistoryRead() {
        return false;
    }

    @Override
    public void putInsCoolerInfo(JSONObject payload) {
        // do nothing
    }
}
