/*
 * Describes one cooler parameter, holding its id, display name, allowed range, writability, units,
 * precision and optional list of discrete values. It can be written to and rebuilt from an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and CoolerParameterCreator reads them
 * back in that same order to rebuild the object, so the two must change together. equals and
 * hashCode cover every stored field.
 */
package scs.cooler;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerParameter;

import java.util.List;
import java.util.Objects;

public final class CoolerParameter extends AbstractDataItem implements SCSCoolerParameter {
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel; it is filled
	 * in the static block at the end.
	 */
	public static final Parcelable.Creator<CoolerParameter> CREATOR;
	
	private final String id;
	
	private final String displayName2;
	
	private final float minValue;
	
	private final float maxValue;
	
	private final boolean isWritable;
	
	private final String units2;
	
	private final double precision;
	
	/**
	 * Raw list whose elements must be Strings for writeStringList in writeToParcel to succeed.
	 */
	private final List<String>discreteValues;
	
	/**
     * Creates a new CoolerParameter object.
     *
     * @param id Id or name of a supported SCS cooler parameter.
     * @param displayName Name of a supported SCS cooler parameter.
     * @param minValue The min possible value.
     * @param maxValue The max possible value.
     * @param isWritable Whether the parameter is able to be written to.
     * @param units The units type for the value.
     * @param precision The precision of the value.
     * @param discreteValues Values used for discrete data types.
	 *
     */ 
	 
	public CoolerParameter(
		String id,
        String displayName,
        float minValue,
        float maxValue,
        boolean isWritable,
        String units,
        double precision,
        List discreteValues
    ) {
        // The id, display name, units and precision also go to the AbstractDataItem constructor;
        // the getters below read this class's own copies.
        super(id, displayName, units, precision);

        this.id = id;
        this.displayName2 = displayName;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.isWritable = isWritable;
        this.units2 = units;
        this.precision = precision;
        // The list is kept by reference, not copied, so changes the caller makes later show up
        // here.
        this.discreteValues = discreteValues;
    }
	
    @Override
    public List getDiscreteValues() {
		return this.discreteValues;
	}
	
	@Override
	public String getDisplayName() {
		return this.displayName2;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public float getMaxValue() {
		return this.maxValue;
	}
	
	@Override
	public float getMinValue() {
		return this.minValue;
	}
	
	@Override
	public double getPrecision() {
		return this.precision;
	}
	
	@Override
	public String getUnits() {
		return this.units2;
	}
	
	@Override
	public boolean isWritable() {
		return this.isWritable;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
        if (obj instanceof CoolerParameter == false) return false;
        CoolerParameter other = (CoolerParameter) obj;
		
		if(!Objects.equals(this.id, other.id)) return false;
		if(!Objects.equals(this.displayName2, other.displayName2)) return false;
		// Float.compare and Double.compare match the floatToIntBits and Double.hashCode used in
		// hashCode, so NaN equals NaN and 0.0 differs from -0.0.
		if (Float.compare(minValue, other.minValue) != 0) return false;
        if (Float.compare(maxValue, other.maxValue) != 0) return false;
        if (isWritable != other.isWritable) return false;
        if (!Objects.equals(units2, other.units2)) return false;
        if (Double.compare(precision, other.precision) != 0) return false;
        // List equality goes element by element in order, so the same values in another order are
        // not equal.
        if (!Objects.equals(discreteValues, other.discreteValues)) return false;

        return true;
		
	}
	
	@Override
	public int hashCode() {
        // Throws NullPointerException if id or displayName is null. A null units or discreteValues
        // contributes 0.
        int result = (((id.hashCode() * 31 + displayName2.hashCode()) * 31 + Float.floatToIntBits(minValue)) * 31
                + Float.floatToIntBits(maxValue)) * 31;
        int writableBit = isWritable ? 1 : 0;
        // Adds 1 when writable and 0 otherwise. That term is then multiplied by 31 three more
        // times, so two otherwise equal parameters that differ only in isWritable hash 31 * 31 *
        // 31 = 29791 apart, modulo int overflow.
        return (((result + (writableBit != 0 ? 1 : writableBit)) * 31 + Objects.hashCode(units2)) * 31
                + Double.hashCode(precision)) * 31 + Objects.hashCode(discreteValues);
		
	}
	
	@Override
	public String toString() {
		
		return "CoolerParameterImpl(id=" + this.id + ", displayName=" 
		+ this.displayName2 + ", minValue=" + this.minValue + ", maxValue=" 
		+ this.maxValue + ", isWritable=" + isWritable + ", units=" + this.units2 
		+ ", precision=" + this.precision + ", discreteValues="
        + this.discreteValues + ")";
	}
	
	@Override
	public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }
	
	@Override
	public void writeToParcel(Parcel out, int i) {
		
        out.writeString(this.id);
		out.writeString(this.displayName2);
		out.writeFloat(this.minValue);
		out.writeFloat(this.maxValue);
		// Writability travels as an int, 1 or 0; createFromParcel turns any nonzero value back
		// into true.
		out.writeInt(this.isWritable ? 1 : 0);
		out.writeString(this.units2);
        out.writeDouble(this.precision);
        // A null list is written as a length of -1 and read back by createStringArrayList as null;
        // otherwise it comes back as a new ArrayList.
        out.writeStringList(this.discreteValues);
	}
	
	public static final class CoolerParameterCreator implements Parcelable.Creator {
        
		@Override
        public final CoolerParameter createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so the reads happen in exactly the order
            // writeToParcel wrote them.
            return new CoolerParameter(
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readDouble(),
                parcel.createStringArrayList()
            );
        }

        @Override
        public final CoolerParameter[] newArray(int size) {
            return new CoolerParameter[size];
        }
    }

    static {
        CREATOR = new CoolerParameter.CoolerParameterCreator();
	}
}
