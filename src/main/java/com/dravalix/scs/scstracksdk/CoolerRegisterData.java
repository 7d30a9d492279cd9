/*
 * Holds one register reading for a cooler: an id, a name, a raw integer value with its string
 * form, scale, precision, range and named-values metadata, and update and sync timestamps. Every
 * field is set in the constructor and never reassigned within this class. equals, hashCode and
 * toString each cover all eleven fields in declaration order, so two instances are equal only when
 * every field matches.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerRegisterData {
    private final long registerCoolerId;
    private final String registerName;
    /**
     * Unlike most fields this one is not final, yet nothing here writes it after construction. It
     * takes part in equals and hashCode, so changing it would change an instance's hash.
     */
    private int rawRegisterValue;
    private final String registerValue;
    private final double registerScale;
    private final double registerPrecision;
    private final double registerMinValue;
    private final double registerMaxValue;
    private final String registerNamedValues;
    /**
     * updateUtc and syncUtc are also non-final and are both compared in equals. Two readings that
     * differ only in sync time are therefore not equal.
     */
    private long updateUtc;
    private long syncUtc;

    /**
     * Stores each argument as given, with no checks: nothing enforces registerMinValue <=
     * registerMaxValue or that rawRegisterValue falls inside that range.
     */
    public CoolerRegisterData(long registerCoolerId, String registerName, int rawRegisterValue, String registerValue, double registerScale, double registerPrecision, double registerMinValue, double registerMaxValue, String registerNamedValues, long updateUtc, long syncUtc) {
        super();
        this.registerCoolerId = registerCoolerId;
        this.registerName = registerName;
        this.rawRegisterValue = rawRegisterValue;
        this.registerValue = registerValue;
        this.registerScale = registerScale;
        this.registerPrecision = registerPrecision;
        this.registerMinValue = registerMinValue;
        this.registerMaxValue = registerMaxValue;
        this.registerNamedValues = registerNamedValues;
        this.updateUtc = updateUtc;
        this.syncUtc = syncUtc;
    }

    public final int getRawRegisterValue() {
        return this.rawRegisterValue;
    }

    public final long getRegisterCoolerId() {
        return this.registerCoolerId;
    }

    public final double getRegisterMaxValue() {
        return this.registerMaxValue;
    }

    public final double getRegisterMinValue() {
        return this.registerMinValue;
    }

    public final String getRegisterName() {
        return this.registerName;
    }

    public final String getRegisterNamedValues() {
        return this.registerNamedValues;
    }

    public final double getRegisterPrecision() {
        return this.registerPrecision;
    }

    public final double getRegisterScale() {
        return this.registerScale;
    }

    public final String getRegisterValue() {
        return this.registerValue;
    }

    public final long getSyncUtc() {
        return this.syncUtc;
    }

    public final long getUpdateUtc() {
        return this.updateUtc;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof CoolerRegisterData)) {
            return false;
        }
        if(this.registerCoolerId != ((CoolerRegisterData)o).registerCoolerId) {
            return false;
        }
        // Intrinsics.areEqual is null-safe, so two null strings compare equal here.
        if(!Intrinsics.areEqual(this.registerName, ((CoolerRegisterData)o).registerName)) {
            return false;
        }
        if(this.rawRegisterValue != ((CoolerRegisterData)o).rawRegisterValue) {
            return false;
        }
        if(!Intrinsics.areEqual(this.registerValue, ((CoolerRegisterData)o).registerValue)) {
            return false;
        }
        // Doubles are compared with Double.compare rather than ==. As a result NaN equals NaN and
        // 0.0 differs from -0.0, which matches the Double.hashCode values used in hashCode.
        if(Double.compare(this.registerScale, ((CoolerRegisterData)o).registerScale) != 0) {
            return false;
        }
        if(Double.compare(this.registerPrecision, ((CoolerRegisterData)o).registerPrecision) != 0) {
            return false;
        }
        if(Double.compare(this.registerMinValue, ((CoolerRegisterData)o).registerMinValue) != 0) {
            return false;
        }
        if(Double.compare(this.registerMaxValue, ((CoolerRegisterData)o).registerMaxValue) != 0) {
            return false;
        }
        if(!Intrinsics.areEqual(this.registerNamedValues, ((CoolerRegisterData)o).registerNamedValues)) {
            return false;
        }
        if(this.updateUtc != ((CoolerRegisterData)o).updateUtc) {
            return false;
        }
        return this.syncUtc == ((CoolerRegisterData)o).syncUtc;
    }

    @Override
    public int hashCode() {
        // Folds with multiplier 31 over the fields in declaration order. Starting from h =
        // Long.hashCode(registerCoolerId), each step computes h = h * 31 + fieldHash. For id 5 and
        // a name hashing to 7, the first step gives 5 * 31 + 7 = 162. registerNamedValues
        // contributes 0 when it is null.
        int result = (((((((((Long.hashCode(this.registerCoolerId) * 0x1F + this.registerName.hashCode()) * 0x1F + this.rawRegisterValue) * 0x1F + this.registerValue.hashCode()) * 0x1F + Double.hashCode(this.registerScale)) * 0x1F + Double.hashCode(this.registerPrecision)) * 0x1F + Double.hashCode(this.registerMinValue)) * 0x1F + Double.hashCode(this.registerMaxValue)) * 0x1F + (this.registerNamedValues == null ? 0 : this.registerNamedValues.hashCode())) * 0x1F + Long.hashCode(this.updateUtc)) * 0x1F + Long.hashCode(this.syncUtc);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field as name=value in declaration order, so the output changes if fields
        // are added or reordered.
        return "CoolerRegisterData(registerCoolerId=" + this.registerCoolerId + ", registerName=" + this.registerName + ", rawRegisterValue=" + this.rawRegisterValue + ", registerValue=" + this.registerValue + ", registerScale=" + this.registerScale + ", registerPrecision=" + this.registerPrecision + ", registerMinValue=" + this.registerMinValue + ", registerMaxValue=" + this.registerMaxValue + ", registerNamedValues=" + this.registerNamedValues + ", updateUtc=" + this.updateUtc + ", syncUtc=" + this.syncUtc + ")";
    }
}
