package com.zaldaro.utils;

public class BeaconFrame extends SyosFrame {
    public BeaconFrame(SyosDescriptor descriptor, byte[] payload) {
        super(descriptor, payload);
    }
}
