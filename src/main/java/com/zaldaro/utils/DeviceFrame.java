package com.zaldaro.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a SyOS device advertises under manufacturer id 0x59, once parsed.
 */
public interface DeviceFrame {
    String getInstanceId();

    String getNamespaceId();

    byte[] getPayload();

    SyosDescriptor getDescriptor();

    int getFirmwareVersion();

    boolean isHistoryRead();

    void putInsCoolerInfo(JSONObject payload) throws JSONException;
}
