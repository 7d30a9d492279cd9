/*
 * Parses one register-type definition from JSON: its required "id", a required "map" array turned
 * in order into ControllerRegisterTypeMap entries, and up to three optional register tests for
 * peripheral presence, alarm presence and variable speed. Each test object is converted by
 * parseTest, and an absent test is stored as null. A missing required key or a malformed entry
 * aborts the constructor with JSONException.
 */
package scs.cooler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ControllerRegisterType {
    
    private final RegisterTest alarmPresentTest;
    private final List maps;
    private final RegisterTest peripheralPresentTest;
    private final String typeId;
    private final RegisterTest variableSpeedTest;

    public ControllerRegisterType(JSONObject controllerRegisterTypeJson) throws JSONException {
        Intrinsics.checkNotNullParameter(controllerRegisterTypeJson, "controllerRegisterTypeJson");
        List controllerRegisterTypeMaps = new ArrayList();
        // getJSONArray throws if "map" is absent or not an array; an empty array gives an empty
        // list.
        JSONArray controllerRegisterTypeMapsJson = controllerRegisterTypeJson.getJSONArray("map");
        int countJ = controllerRegisterTypeMapsJson.length();
        for (int j = 0; j < countJ; j++) {
            JSONObject mapJson = controllerRegisterTypeMapsJson.getJSONObject(j);
            Intrinsics.checkNotNullExpressionValue(mapJson, "controllerRegisterTypeMapsJson.getJSONObject(j)");
            // Entries keep their JSON order, so element j of the array becomes getMaps().get(j).
            controllerRegisterTypeMaps.add(new ControllerRegisterTypeMap(mapJson));
        }
        String typeId = controllerRegisterTypeJson.getString("id");
        Intrinsics.checkNotNullExpressionValue(typeId, "controllerRegisterTypeJson.getString(\"id\")");
        this.typeId = typeId;
        this.maps = controllerRegisterTypeMaps;
        this.peripheralPresentTest = parseTest(controllerRegisterTypeJson.optJSONObject("peripheralPresentTest"));
        this.alarmPresentTest = parseTest(controllerRegisterTypeJson.optJSONObject("alarmPresentTest"));
        this.variableSpeedTest = parseTest(controllerRegisterTypeJson.optJSONObject("variableSpeedTest"));
    }

    /**
     * Inside a present test object, "dataType", "offset", "testValue" and "successResultValue" are
     * all required.
     */
    private final RegisterTest parseTest(JSONObject testJson) throws JSONException {
        if (testJson != null) {
            String dataType = testJson.getString("dataType");
            Intrinsics.checkNotNullExpressionValue(dataType, "testJson.getString(\"dataType\")");
            int offset = testJson.getInt("offset");
            // Integer.decode accepts decimal, hex with 0x, 0X or #, and octal with a leading 0, so
            // "0x1F" gives 31 and "010" gives 8. Any other text throws NumberFormatException.
            Number testValue = Integer.decode(testJson.getString("testValue"));
            Intrinsics.checkNotNullExpressionValue(testValue, "decode(testJson.getString(\"testValue\"))");
            int intValue = testValue.intValue();
            Number successResultValue = Integer.decode(testJson.getString("successResultValue"));
            Intrinsics.checkNotNullExpressionValue(successResultValue, "decode(testJson.getString(\"successResultValue\"))");
            return new RegisterTest(dataType, offset, intValue, successResultValue.intValue());
        }
        return null;
    }

    public final String getTypeId() {
        return this.typeId;
    }

    public final List<ControllerRegisterTypeMap> getMaps() {
        return this.maps;
    }

    public final RegisterTest getPeripheralPresentTest() {
        return this.peripheralPresentTest;
    }
}
