/*
 * Immutable holder for the inputs of a controller claim: six Strings for identifiers and names,
 * and six boolean flags. Every field is set once in the constructor and exposed through a getter.
 * No field is checked, so null Strings are stored and returned exactly as given.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public final class Scst_ClaimControllerRequest {
    private final String controllerId;
    private final String coolerId;
    private final String localCoolerName;
    private final String coolerModel;
    private final String serialNumber;
    private final String outletId;
    /**
     * The six booleans are independent flags. Nothing in this class links them or enforces any
     * combination.
     */
    private final boolean oemSerialUpdated;
    private final boolean coolerModelUpdated;
    private final boolean coolerIdUpdated;
    private final boolean resetStats;
    private final boolean resetTNormValue;
    private final boolean setMonitorToLowPower;

    /**
     * All twelve arguments are positional: six Strings, then six booleans, in the order listed.
     * Swapping two adjacent arguments of the same type still compiles, so callers must keep this
     * order exactly.
     */
    public Scst_ClaimControllerRequest(String controllerId,
                                       String coolerId,
                                       String localCoolerName,
                                       String coolerModel,
                                       String serialNumber,
                                       String outletId,
                                       boolean oemSerialUpdated,
                                       boolean coolerModelUpdated,
                                       boolean coolerIdUpdated,
                                       boolean resetStats,
                                       boolean resetTNormValue,
                                       boolean setMonitorToLowPower) {
        this.controllerId = controllerId;
        this.coolerId = coolerId;
        this.localCoolerName = localCoolerName;
        this.coolerModel = coolerModel;
        this.serialNumber = serialNumber;
        this.outletId = outletId;
        this.oemSerialUpdated = oemSerialUpdated;
        this.coolerModelUpdated = coolerModelUpdated;
        this.coolerIdUpdated = coolerIdUpdated;
        this.resetStats = resetStats;
        this.resetTNormValue = resetTNormValue;
        this.setMonitorToLowPower = setMonitorToLowPower;
    }

    public final String getControllerId() {
        return this.controllerId;
    }

    public final String getCoolerId() {
        return this.coolerId;
    }

    public final boolean getCoolerIdUpdated() {
        return this.coolerIdUpdated;
    }

    public final String getCoolerModel() {
        return this.coolerModel;
    }

    public final boolean getCoolerModelUpdated() {
        return this.coolerModelUpdated;
    }

    public final String getLocalCoolerName() {
        return this.localCoolerName;
    }

    public final boolean getOemSerialUpdated() {
        return this.oemSerialUpdated;
    }

    public final String getOutletId() {
        return this.outletId;
    }

    public final boolean getResetStats() {
        return this.resetStats;
    }

    public final boolean getResetTNormValue() {
        return this.resetTNormValue;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final boolean getSetMonitorToLowPower() {
        return this.setMonitorToLowPower;
    }
}
