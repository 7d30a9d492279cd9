package com.zaldaro.utils;

public class DongleFrame extends SyosFrame {
    public DongleFrame(SyosDescriptor descriptor, byte[] payload) {
        super(descriptor, payload);
    }
}
