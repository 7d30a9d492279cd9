package com.sellavia.beaconhistory;

/**
 * What an advertisement tells about a device's stored data.
 */
public enum PacketType {
    newDataAvailable,
    noNewData,
    unknownBeacon
}
