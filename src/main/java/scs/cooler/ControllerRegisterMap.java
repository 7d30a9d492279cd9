/*
 * Turns one JSON register-map object into fixed display settings: scale, minimum and maximum,
 * precision, units, a default value, an offset, a table of named values and a list of permissions.
 * Every top-level key is optional. Absent text keys yield empty strings, absent numbers fall back
 * to defaults, and absent arrays leave their maps empty. Each entry inside "namedValues" must
 * carry both "value" and "name", or the constructor throws JSONException.
 */
package scs.cooler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ControllerRegisterMap {
    private final String defaultValue;
    private final Double displayScale;
    private final float maxValue;
    private final float minValue;
    /**
     * Maps a raw integer value to its label, built from "namedValues".
     */
    private final Map namedValues;
    private final int offset;
    /**
     * Maps array position to permission text, so ["r","rw"] becomes {0="r", 1="rw"}.
     */
    private final Map permissions;
    private final double precision;
    private final String units;

    public ControllerRegisterMap(JSONObject controllerRegisterMapJson) throws JSONException {
        Double scale;
        float min;
        Intrinsics.checkNotNullParameter(controllerRegisterMapJson, "controllerRegisterMapJson");
        // optString returns "" when the key is absent, which selects the 1.0 default. Present text
        // goes to Double.parseDouble, so "0.1" gives 0.1 and non-numeric text throws
        // NumberFormatException.
        String displayScaleJson = controllerRegisterMapJson.optString("displayScale");
        if (Intrinsics.areEqual(displayScaleJson, "")) {
            scale = 1.0d;
        } else {
            Intrinsics.checkNotNullExpressionValue(displayScaleJson, "displayScaleJson");
            scale = Double.parseDouble(displayScaleJson);
        }
        // An absent minimum defaults to 0; present text is converted by ByteUtils.parseNumber.
        String minValueJson = controllerRegisterMapJson.optString("minValue");
        if (Intrinsics.areEqual(minValueJson, "")) {
            min = 0.0f;
        } else {
            ByteUtils byteUtils = ByteUtils.Instance;
            Intrinsics.checkNotNullExpressionValue(minValueJson, "minValueJson");
            min = byteUtils.parseNumber(minValueJson);
        }
        String maxValueJson = controllerRegisterMapJson.optString("maxValue");
        // The maximum also defaults to 0, so a map with neither "minValue" nor "maxValue" gets a
        // range of 0 to 0.
        float max = 0.0f;
        if (!Intrinsics.areEqual(maxValueJson, "")) {
            ByteUtils byteUtils2 = ByteUtils.Instance;
            Intrinsics.checkNotNullExpressionValue(maxValueJson, "maxValueJson");
            max = byteUtils2.parseNumber(maxValueJson);
        }
        Map namedValues = new HashMap();
        JSONArray namedValuesJson = controllerRegisterMapJson.optJSONArray("namedValues");
        if (namedValuesJson != null) {
            int count = namedValuesJson.length();
            // HashMap.put keeps the last entry for a repeated value, so two entries with value 3
            // leave only the second name.
            for (int i = 0; i < count; i++) {
                JSONObject namedValueJson = namedValuesJson.getJSONObject(i);
                Integer value = namedValueJson.getInt("value");
                String name = namedValueJson.getString("name");
                Intrinsics.checkNotNullExpressionValue(name, "namedValueJson.getString(\"name\")");
                namedValues.put(value, name);
            }
        }
        Map permissions = new HashMap();
        JSONArray parametersJson = controllerRegisterMapJson.optJSONArray("permissions");
        if (parametersJson != null) {
            int count = parametersJson.length();
            for (int i = 0; i < count; i++) {
                Integer key = i;
                // optString(i) does not throw on non-string elements (a number becomes its text),
                // so every array position gets an entry and keys stay aligned with positions.
                String permission = parametersJson.optString(i);
                Intrinsics.checkNotNullExpressionValue(permission, "parametersJson.optString(u)");
                permissions.put(key, permission);
            }
        }
        this.permissions = permissions;
        String defaultValue = controllerRegisterMapJson.optString("defaultValue");
        Intrinsics.checkNotNullExpressionValue(defaultValue, "controllerRegisterMapJso\u2026optString(\"defaultValue\")");
        this.defaultValue = defaultValue;
        this.displayScale = scale;
        this.offset = controllerRegisterMapJson.optInt("offset");
        String units = controllerRegisterMapJson.optString("units");
        Intrinsics.checkNotNullExpressionValue(units, "controllerRegisterMapJson.optString(\"units\")");
        this.units = units;
        this.minValue = min;
        this.maxValue = max;
        // Precision falls back to 1.0 when the key is absent or not numeric.
        this.precision = controllerRegisterMapJson.optDouble("precision", 1.0d);
        this.namedValues = namedValues;
    }

    public final double getDisplayScale() {
        // Unboxes the stored scale, giving 1.0 if the field holds null.
        Double d = this.displayScale;
        if (d != null) {
            return d.doubleValue();
        }
        return 1.0d;
    }

    public final float getMaxValue() {
        return this.maxValue;
    }

    public final float getMinValue() {
        return this.minValue;
    }

    public final Map<Integer, String> getNamedValues() {
        return this.namedValues;
    }

    public final double getPrecision() {
        return this.precision;
    }

    public final String getUnits() {
        return this.units;
    }
}
