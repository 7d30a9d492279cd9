/*
 * Response for a parameter read. The constructor fills in the shared DataItemResponse fields and
 * adds availability plus a minimum and maximum value.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSParameterResponse;

import java.util.Map;

import app.comms.DataItemResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ParameterResponse extends DataItemResponse implements SCSParameterResponse {
    private final boolean available;
    private final float minValue;
    private final float maxValue;

    public ParameterResponse(String parameterId, String parameterDisplayName, int rawValue, String units, String displayValue, double scale, double precision, Map namedValues, boolean available, float minValue, float maxValue) {
        super();
        Intrinsics.checkNotNullParameter(parameterId, "parameterId");
        Intrinsics.checkNotNullParameter(parameterDisplayName, "parameterDisplayName");
        Intrinsics.checkNotNullParameter(displayValue, "displayValue");
        Intrinsics.checkNotNullParameter(namedValues, "namedValues");
        this.available = available;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.setDataItemId(parameterId);
        this.setDataItemDisplayName(parameterDisplayName);
        this.setRawValue(rawValue);
        // Null units are stored as the empty string; the id, display name, display value and
        // named-values map must not be null.
        this.setUnits((String)(units != null ? units : ""));
        this.setDisplayValue(displayValue);
        this.setScale(scale);
        this.setPrecision(precision);
        this.setNamedValues(namedValues);
    }

    @Override
    public boolean getAvailable() {
        return this.available;
    }

    @Override
    public float getMaxValue() {
        return this.maxValue;
    }

    @Override
    public float getMinValue() {
        return this.minValue;
    }
}
