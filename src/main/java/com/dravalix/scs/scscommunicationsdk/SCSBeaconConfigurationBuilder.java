/*
 * Collects beacon settings for one beacon UUID and turns them into an SCSBeaconConfiguration. Each
 * setter stores its value and returns this, so calls chain; build() then hands the builder itself
 * to BeaconConfig, which reads the values back through the getters. Only the UUID is needed,
 * through the constructor; every other field keeps its Java default until set.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import scs.cooler.BeaconConfig;

@Keep
public final class SCSBeaconConfigurationBuilder {
    /**
     * Unset int fields stay 0, so a configuration built without their setters reports 0.
     */
    private int beaconRotationInterval;
    private int beaconAdvInterval;
    /**
     * Boxed: null means never set, which differs from an explicit 0.
     */
    private Integer beaconLowPowerAdvInterval;
    /**
     * Byte range, so accepted values run from -128 to 127.
     */
    private byte beaconTxPower;
    private int beaconMajor;
    private int beaconMinor;
    /**
     * Final and fixed by the constructor; no setter can change it, and it is not checked for null
     * or format.
     */
    private final String beaconUuid;
    private int beaconFlags;
    private String bottlerAssetName;
    /**
     * Stored under this name but read by getCoolerName; the configuration interface exposes it as
     * getScsCoolerName.
     */
    private String coolerName;
    private String beaconEddystoneInstance;
    private String beaconEddystoneNamespace;
    private String beaconEddystoneUrl;
    public SCSBeaconConfigurationBuilder(String beaconUuid) {
        this.beaconUuid = beaconUuid;
    }

    /**
     * No setter validates its input; any value, including a negative one, is stored as given.
     */
    public final SCSBeaconConfigurationBuilder setBeaconRotationInterval(int beaconRotationInterval) {
        this.beaconRotationInterval = beaconRotationInterval;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconAdvInterval(int beaconAdvInterval) {
        this.beaconAdvInterval = beaconAdvInterval;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconLowPowerAdvInterval(Integer beaconLowPowerAdvInterval) {
        this.beaconLowPowerAdvInterval = beaconLowPowerAdvInterval;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconTxPower(byte beaconTxPower) {
        this.beaconTxPower = beaconTxPower;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconMajor(int beaconMajor) {
        this.beaconMajor = beaconMajor;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconMinor(int beaconMinor) {
        this.beaconMinor = beaconMinor;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconFlags(int beaconFlags) {
        this.beaconFlags = beaconFlags;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBottlerAssetName(String bottlerAssetName) {
        this.bottlerAssetName = bottlerAssetName;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setCoolerName(String coolerName) {
        this.coolerName = coolerName;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconEddystoneInstance(String eddyStoneInstance) {
        this.beaconEddystoneInstance = eddyStoneInstance;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconEddystoneNamespace(String eddyStoneNamespace) {
        this.beaconEddystoneNamespace = eddyStoneNamespace;
        return this;
    }

    public final SCSBeaconConfigurationBuilder setBeaconEddystoneUrl(String eddystoneUrl) {
        this.beaconEddystoneUrl = eddystoneUrl;
        return this;
    }

    public final String getBottlerAssetName() {
        return this.bottlerAssetName;
    }

    public final String getCoolerName() {
        return this.coolerName;
    }

    public final int getBeaconRotationInterval() {
        return this.beaconRotationInterval;
    }

    public final int getBeaconAdvInterval() {
        return this.beaconAdvInterval;
    }

    public final Integer getBeaconLowPowerAdvInterval() {
        return this.beaconLowPowerAdvInterval;
    }

    public final byte getBeaconTxPower() {
        return this.beaconTxPower;
    }

    public final int getBeaconMajor() {
        return this.beaconMajor;
    }

    public final int getBeaconMinor() {
        return this.beaconMinor;
    }

    public final String getBeaconUuid() {
        return this.beaconUuid;
    }

    public final int getBeaconFlags() {
        return this.beaconFlags;
    }

    public final String getBeaconEddystoneInstance() {
        return this.beaconEddystoneInstance;
    }

    public final String getBeaconEddystoneNamespace() {
        return this.beaconEddystoneNamespace;
    }

    public final String getBeaconEddystoneUrl() {
        return this.beaconEddystoneUrl;
    }

    /**
     * Each call creates a new BeaconConfig from the current builder state, so one builder can
     * produce several configurations.
     */
    public final SCSBeaconConfiguration build() {
        return new BeaconConfig(this);
    }
}
