/*
 * Immutable value object holding nine identifier and beacon settings that
 * CoolerFactory.createCooler passes on to CoolerImpl. Only six fields have getters;
 * controllerSerial, rotation and advInterval can be reached only through toString, equals and
 * hashCode.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerIdentifierUpdate {
    private final int advInterval;
    private final String beaconUuid;
    private final String bottlerAsset;
    private final int bottlerId;
    private final int brandId;
    private final String controllerSerial;
    private final String oemSerial;
    private final int oemId;
    private final int rotation;

    /**
     * oemSerial is the one String left unchecked and may be null; the others must be non-null
     * because hashCode calls their hashCode directly. The beaconUuid check reports the name
     * beacon_uuid.
     */
    public CoolerIdentifierUpdate(int oemId, int bottlerId, int brandId, String controllerSerial, String oemSerial, String beaconUuid, String bottlerAsset, int rotation, int advInterval) {
        Intrinsics.checkNotNullParameter(controllerSerial, "controllerSerial");
        Intrinsics.checkNotNullParameter(beaconUuid, "beacon_uuid");
        Intrinsics.checkNotNullParameter(bottlerAsset, "bottlerAsset");
        this.oemId = oemId;
        this.bottlerId = bottlerId;
        this.brandId = brandId;
        this.controllerSerial = controllerSerial;
        this.oemSerial = oemSerial;
        this.beaconUuid = beaconUuid;
        this.bottlerAsset = bottlerAsset;
        this.rotation = rotation;
        this.advInterval = advInterval;
    }

    public final String getOemSerial() {
        return this.oemSerial;
    }

    public final String getBeaconUuid() {
        return this.beaconUuid;
    }

    public final String getBottlerAsset() {
        return this.bottlerAsset;
    }

    public final int getOemId() {
        return this.oemId;
    }

    public final int getBottlerId() {
        return this.bottlerId;
    }

    public final int getBrandId() {
        return this.brandId;
    }

    @Override
    public String toString() {
        // Labels beacon_uuid and adv_int differ from the field names, so search logs by these
        // labels.
        return "CoolerIdentifierUpdate(oemId=" + this.oemId + ", bottlerId=" + this.bottlerId + ", brandId=" + this.brandId + ", controllerSerial=" + this.controllerSerial + ", oemSerial=" + this.oemSerial + ", beacon_uuid=" + this.beaconUuid + ", bottlerAsset=" + this.bottlerAsset + ", rotation=" + this.rotation + ", adv_int=" + this.advInterval + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoolerIdentifierUpdate)) {
            return false;
        }
        CoolerIdentifierUpdate coolerIdentifierUpdate = (CoolerIdentifierUpdate) other;
        // Compares all nine fields; Intrinsics.areEqual treats two null oemSerial values as equal.
        return this.oemId == coolerIdentifierUpdate.oemId && this.bottlerId == coolerIdentifierUpdate.bottlerId && this.brandId == coolerIdentifierUpdate.brandId && Intrinsics.areEqual(this.controllerSerial, coolerIdentifierUpdate.controllerSerial) && Intrinsics.areEqual(this.oemSerial, coolerIdentifierUpdate.oemSerial) && Intrinsics.areEqual(this.beaconUuid, coolerIdentifierUpdate.beaconUuid) && Intrinsics.areEqual(this.bottlerAsset, coolerIdentifierUpdate.bottlerAsset) && this.rotation == coolerIdentifierUpdate.rotation && this.advInterval == coolerIdentifierUpdate.advInterval;
    }

    @Override
    public int hashCode() {
        // Worked start: oemId 1, bottlerId 2 and brandId 3 give (1*31+2)*31+3 = 1026; the
        // controller serial's hash is then added and the sum multiplied by 31 again.
        int hashCode = ((((((this.oemId * 31) + this.bottlerId) * 31) + this.brandId) * 31) + this.controllerSerial.hashCode()) * 31;
        // A null oemSerial contributes 0, matching equals, which accepts two nulls.
        String oemSerial = this.oemSerial;
        return ((((((((hashCode + (oemSerial == null ? 0 : oemSerial.hashCode())) * 31) + this.beaconUuid.hashCode()) * 31) + this.bottlerAsset.hashCode()) * 31) + this.rotation) * 31) + this.advInterval;
    }
}
