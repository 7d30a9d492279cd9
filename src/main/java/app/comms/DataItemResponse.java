/*
 * Mutable base implementation of SCSDataItemResponse, filled through setters and read through the
 * interface getters. The id, display name, display value and named values have no default, so
 * their getters throw an uninitialized-property exception if read before being set. Units start as
 * the empty string and the numeric fields as zero, so those getters never throw.
 */
package app.comms;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scscommunicationsdk.SCSDataItemResponse;

import java.util.Map;

public abstract class DataItemResponse implements SCSDataItemResponse {
    /**
     * These fields are public, so a direct assignment skips the setter's non-null check; a null
     * stored this way makes the getter throw.
     */
    public String dataItemId;
    public String dataItemDisplayName;
    private String units;
    private int rawValue;
    private double scale;
    private double precision;
    public String displayValue;
    /**
     * Raw Map with no type parameters, so nothing here fixes the key or value types.
     */
    public Map namedValues;

    public DataItemResponse() {
        super();
        // Only units gets a default, which is why getUnits can return without a null check.
        units = "";
    }

    public void setDataItemId(String dataItemId) {
        Intrinsics.checkNotNullParameter(dataItemId, "<set-?>");
        this.dataItemId = dataItemId;
    }

    public void setDataItemDisplayName(String dataItemDisplayName) {
        Intrinsics.checkNotNullParameter(dataItemDisplayName, "<set-?>");
        this.dataItemDisplayName = dataItemDisplayName;
    }

    public void setUnits(String units) {
        Intrinsics.checkNotNullParameter(units, "<set-?>");
        this.units = units;
    }

    public void setRawValue(int rawValue) {
        this.rawValue = rawValue;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public void setDisplayValue(String displayValue) {
        Intrinsics.checkNotNullParameter(displayValue, "<set-?>");
        this.displayValue = displayValue;
    }

    public void setNamedValues(Map namedValues) {
        Intrinsics.checkNotNullParameter(namedValues, "<set-?>");
        this.namedValues = namedValues;
    }

    @Override
    public String getDataItemDisplayName() {
        String value = this.dataItemDisplayName;
        if (value == null) {
            // Throws instead of returning null, so a missing value shows up at the read rather
            // than later in the caller.
            Intrinsics.throwUninitializedPropertyAccessException("dataItemDisplayName");
        }

        return value;
    }

    @Override
    public String getDataItemId() {
        String value = this.dataItemId;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataItemId");
        }

        return value;
    }

    @Override
    public String getUnits() {
        return this.units;
    }

    @Override
    public int getRawValue() {
        return this.rawValue;
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    @Override
    public double getPrecision() {
        return this.precision;
    }

    @Override
    public String getDisplayValue() {
        String value = this.displayValue;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("displayValue");
        }

        return value;
    }

    @Override
    public Map getNamedValues() {
        Map value = this.namedValues;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("namedValues");
        }

        return value;
    }
}
