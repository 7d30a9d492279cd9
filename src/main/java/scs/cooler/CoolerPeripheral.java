/*
 * Immutable peripheral description made of an id, display name, units and precision. It is exposed
 * through the SDK peripheral interface and passed between Android components as a Parcelable. The
 * same four values go to the AbstractDataItem constructor and into this class's own fields, which
 * the getters, equality, hashing and parcel code read. writeToParcel and
 * PeripheralCreator.createFromParcel must use the same field order: id, display name, units,
 * precision.
 */
package scs.cooler;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerPeripheral;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerPeripheral extends AbstractDataItem implements SCSCoolerPeripheral {
    /**
     * Android finds this field by its name when rebuilding instances from a parcel.
     */
    public static final Parcelable.Creator<CoolerPeripheral> CREATOR = new PeripheralCreator();

    private final String peripheralId;
    private final String displayName3;
    private final String units3;
    private final double precision;

    public CoolerPeripheral(String id, String displayName, String units, double precision) {
        super(id, displayName, units, precision);

        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(units, "units");

        this.peripheralId = id;
        this.displayName3 = displayName;
        this.units3 = units;
        this.precision = precision;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.peripheralId);
        out.writeString(this.displayName3);
        out.writeString(this.units3);
        out.writeDouble(this.precision);
    }

    @Override
    public String toString() {
        return "CoolerPeripheralImpl(id=" + this.peripheralId + ", displayName=" + this.displayName3 + ", units=" + this.units3 + ", precision=" + this.precision + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CoolerPeripheral)) {
            return false;
        } else {
            CoolerPeripheral that = (CoolerPeripheral)other;
            if (!Intrinsics.areEqual(this.peripheralId, that.peripheralId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.displayName3, that.displayName3)) {
                return false;
            } else if (!Intrinsics.areEqual(this.units3, that.units3)) {
                return false;
            } else {
                return Double.compare(this.precision, that.precision) == 0;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.peripheralId.hashCode();
        result = (result * 31 + this.displayName3.hashCode()) * 31 + this.units3.hashCode();
        return result * 31 + Double.hashCode(this.precision);
    }

    @Override
    public String getDisplayName() {
        return this.displayName3;
    }

    @Override
    public String getId() {
        return this.peripheralId;
    }

    @Override
    public double getPrecision() {
        return this.precision;
    }

    @Override
    public String getUnits() {
        return this.units3;
    }

    public static final class PeripheralCreator implements Parcelable.Creator<CoolerPeripheral> {
        @Override
        public final CoolerPeripheral createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String id = parcel.readString();
            String displayName = parcel.readString();
            String units = parcel.readString();
            double precision = parcel.readDouble();
            return new CoolerPeripheral(id, displayName, units, precision);
        }

        @Override
        public final CoolerPeripheral[] newArray(int size) {
            // Used by the framework to allocate arrays when reading lists of peripherals from a
            // parcel.
            return new CoolerPeripheral[size];
        }
    }
}
