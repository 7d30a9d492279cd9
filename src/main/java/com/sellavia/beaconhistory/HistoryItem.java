package com.sellavia.beaconhistory;

import java.nio.ByteBuffer;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored record of a device. Record layout (8 bytes, big-endian): bytes 0-3 the device time
 * in seconds, byte 4 the event type, bytes 5-7 the signed value.
 */
public class HistoryItem {
    public static final int RECORD_LENGTH = 8;

    private final long rawTimestamp;
    private final int eventType;
    private final int value;

    public HistoryItem(byte[] record) {
        ByteBuffer buffer = ByteBuffer.wrap(record);
        rawTimestamp = buffer.getInt() & 0xFFFFFFFFL;
        eventType = buffer.get() & 0xFF;
        value = (buffer.get() << 16) | ((buffer.get() & 0xFF) << 8) | (buffer.get() & 0xFF);
    }

    public long getRawTimestamp() {
        return rawTimestamp;
    }

    public Date getTimestamp() {
        return new Date(rawTimestamp * 1000L);
    }

    public int getEventType() {
        return eventType;
    }

    public int getValue() {
        return value;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("EventTime", getTimestamp().getTime())
                .put("RawTimestamp", rawTimestamp)
                .put("EventTypeId", eventType)
                .put("Value", value);
    }

    /**
     * toJson, or null when it fails.
     */
    public JSONObject json() {
        try {
            return toJson();
        } catch (JSONException e) {
            return null;
        }
    }
}
