/*
 * Holds one register value read for a cooler: its raw number, its text value, scaling, precision,
 * limits and named values, plus two timestamps that decide whether it still needs syncing. Every
 * constructor field is final except syncUtc, which setSyncUtc can replace. isSyncPending compares
 * syncUtc with updateUtc. displayValue is a separate mutable slot that a caller fills in later,
 * and it plays no part in equality.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerRegisterEntity {
    private final long registerCoolerId;
    private final String coolerName;
    private final String registerName;
    private final int rawRegisterValue;
    private final String registerValue;
    private final double scale;
    private final double precision;
    private final double minValue;
    private final double maxValue;
    private final String namedValues;
    private final long updateUtc;
    /**
     * This is the only mutable field besides displayValue. It takes part in equals and hashCode,
     * so changing it alters the hash of an instance already stored in a hash-based collection;
     * remove the instance before changing it and re-add it afterwards.
     */
    private long syncUtc;
    /**
     * The constructor does not set this field, so it reads null until setDisplayValue is called.
     */
    private String displayValue;

    public CoolerRegisterEntity(
            long registerCoolerId, String coolerName, String registerName, int rawRegisterValue,
            String registerValue, double scale, double precision, double minValue,
            double maxValue, String namedValues, long updateUtc, long syncUtc) {
        // The four string arguments must be non-null, and each check throws on null. Numeric
        // values and timestamps are stored with no range or ordering checks.
        Intrinsics.checkNotNullParameter(coolerName, "coolerName");
        Intrinsics.checkNotNullParameter(registerName, "registerName");
        Intrinsics.checkNotNullParameter(registerValue, "registerValue");
        Intrinsics.checkNotNullParameter(namedValues, "namedValues");
        this.registerCoolerId = registerCoolerId;
        this.coolerName = coolerName;
        this.registerName = registerName;
        this.rawRegisterValue = rawRegisterValue;
        this.registerValue = registerValue;
        this.scale = scale;
        this.precision = precision;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.namedValues = namedValues;
        this.updateUtc = updateUtc;
        this.syncUtc = syncUtc;
    }

    public final String getCoolerName() {
        return this.coolerName;
    }

    public final double getMaxValue() {
        return this.maxValue;
    }

    public final double getMinValue() {
        return this.minValue;
    }

    public final String getNamedValues() {
        return this.namedValues;
    }

    public final String getDisplayValue() {
        return this.displayValue;
    }

    public final double getPrecision() {
        return this.precision;
    }

    public final int getRawRegisterValue() {
        return this.rawRegisterValue;
    }

    public final long getRegisterCoolerId() {
        return this.registerCoolerId;
    }

    public final String getRegisterName() {
        return this.registerName;
    }

    public final String getRegisterValue() {
        return this.registerValue;
    }

    public final double getScale() {
        return this.scale;
    }

    public final long getSyncUtc() {
        return this.syncUtc;
    }

    public final long getUpdateUtc() {
        return this.updateUtc;
    }

    public final boolean isSyncPending() {
        // Sync is pending while the sync time is strictly earlier than the update time. With
        // updateUtc 1000 and syncUtc 900 this returns true; after setSyncUtc(1000) it returns
        // false. A syncUtc later than updateUtc also counts as synced.
        return this.syncUtc < this.updateUtc;
    }

    public final void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public final void setSyncUtc(long syncUtc) {
        // The new time overwrites the old one without any comparison, so passing an older time can
        // make isSyncPending true again.
        this.syncUtc = syncUtc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoolerRegisterEntity)) {
            return false;
        }
        CoolerRegisterEntity other = (CoolerRegisterEntity) obj;
        // All twelve constructor fields take part, including the mutable syncUtc. displayValue
        // does not, so two entities that differ only in display text are equal.
        if (this.registerCoolerId != other.registerCoolerId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coolerName, other.coolerName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.registerName, other.registerName)) {
            return false;
        }
        if (this.rawRegisterValue != other.rawRegisterValue) {
            return false;
        }
        if (!Intrinsics.areEqual(this.registerValue, other.registerValue)) {
            return false;
        }
        // Double.compare keeps NaN equal to NaN and 0.0 distinct from -0.0, matching
        // Double.hashCode in hashCode below.
        if (Double.compare(this.scale, other.scale) != 0) {
            return false;
        }
        if (Double.compare(this.precision, other.precision) != 0) {
            return false;
        }
        if (Double.compare(this.minValue, other.minValue) != 0) {
            return false;
        }
        if (Double.compare(this.maxValue, other.maxValue) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.namedValues, other.namedValues)) {
            return false;
        }
        if (this.updateUtc != other.updateUtc) {
            return false;
        }
        return this.syncUtc == other.syncUtc;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.registerCoolerId);
        // Folds the twelve fields in declaration order as result*31 plus each field's hash,
        // starting from Long.hashCode of the id. Int overflow simply wraps, which is harmless for
        // a hash.
        return (((((((((((((((((((((result * 31) + this.coolerName.hashCode()) * 31) + this.registerName.hashCode()) * 31) + Integer.hashCode(this.rawRegisterValue)) * 31) + this.registerValue.hashCode()) * 31) + Double.hashCode(this.scale)) * 31) + Double.hashCode(this.precision)) * 31) + Double.hashCode(this.minValue)) * 31) + Double.hashCode(this.maxValue)) * 31) + this.namedValues.hashCode()) * 31) + Long.hashCode(this.updateUtc)) * 31) + Long.hashCode(this.syncUtc);
    }

    @Override
    public String toString() {
        // Prints the twelve constructor fields in declaration order. displayValue is not included,
        // so two entities with different display text print identically.
        return "CoolerRegisterEntity(registerCoolerId=" + this.registerCoolerId + ", coolerName=" + this.coolerName + ", registerName=" + this.registerName + ", rawRegisterValue=" + this.rawRegisterValue + ", registerValue=" + this.registerValue + ", scale=" + this.scale + ", precision=" + this.precision + ", minValue=" + this.minValue + ", maxValue=" + this.maxValue + ", namedValues=" + this.namedValues + ", updateUtc=" + this.updateUtc + ", syncUtc=" + this.syncUtc + ")";
    }
}
