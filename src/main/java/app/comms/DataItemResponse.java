package app.comms;

import runtime.Intrinsics;

import com.dravalix.scs.scscommunicationsdk.SCSDataItemResponse;

import java.util.Map;

public abstract class DataItemResponse implements SCSDataItemResponse {
    public String dataItemId;
    public String dataItemDisplayName;
    private String units;
    private int rawValue;
    private double scale;
    private double precision;
    public String displayValue;
    public Map namedValues;

    public DataItemResponse() {
        super();
        units = "";
    }

    public void setDataItemId(String dataItemId) {
        Intrinsics.g(dataItemId, "<set-?>");
        this.dataItemId = dataItemId;
    }

    public void setDataItemDisplayName(String dataItemDisplayName) {
        Intrinsics.g(dataItemDisplayName, "<set-?>");
        this.dataItemDisplayName = dataItemDisplayName;
    }

    public void setUnits(String units) {
        Intrinsics.g(units, "<set-?>");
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
        Intrinsics.g(displayValue, "<set-?>");
        this.displayValue = displayValue;
    }

    public void setNamedValues(Map namedValues) {
        Intrinsics.g(namedValues, "<set-?>");
        this.namedValues = namedValues;
    }

    @Override
    public String getDataItemDisplayName() {
        String value = this.dataItemDisplayName;
        if (value == null) {
            Intrinsics.t("dataItemDisplayName");
        }

        return value;
    }

    @Override
    public String getDataItemId() {
        String value = this.dataItemId;
        if (value == null) {
            Intrinsics.t("dataItemId");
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
            Intrinsics.t("displayValue");
        }

        return value;
    }

    @Override
    public Map getNamedValues() {
        Map value = this.namedValues;
        if (value == null) {
            Intrinsics.t("namedValues");
        }

        return value;
    }
}
