package com.zaldaro.utils;

/**
 * Identifies a SyOS device: namespace (4 hex digits), instance (6 hex digits) and MAC address.
 */
public class SyosDescriptor {
    private final String namespaceId;
    private final String instanceId;
    private final String mac;

    public SyosDescriptor(String namespaceId, String instanceId, String mac) {
        this.namespaceId = namespaceId;
        this.instanceId = instanceId;
        this.mac = mac;
    }

    public String getNamespaceId() {
        return namespaceId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getMac() {
        return mac;
    }
}
