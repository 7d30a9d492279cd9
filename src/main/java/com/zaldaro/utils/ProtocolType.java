package com.zaldaro.utils;

/**
 * The frame marker, the first byte of the manufacturer data.
 */
public enum ProtocolType {
    SYOS_BEACON(0x01),
    SYOS_BATTERY(0x02),
    SYOS_DONGLE(0x03),
    UNKNOWN(-1);

    public final int marker;

    ProtocolType(int marker) {
        this.marker = marker;
    }

    public static ProtocolType valueOf(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            for (ProtocolType type : values()) {
                if (type.marker == rawData[0]) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
