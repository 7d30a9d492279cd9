/*
 * Parses one register entry of a register type from JSON: a localised title, read and write
 * command text, length, offset and data type, plus extra data chosen by the data type. A "list"
 * type collects value/title options and a "bitmask" type collects mask/title pairs. Every other
 * type, "integer" included, stores only the common fields. Titles are looked up by the device
 * language, with English as the fallback.
 */
package scs.cooler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ControllerRegisterTypeMap {
    private final ArrayList bitmasks;
    private final String dataType;
    private final String errorStatusFlag;
    private final ArrayList listOptions;
    private final int offset;
    private final int length;
    private final String readCommand;
    private final String title;
    private final String writeCommand;

    public ControllerRegisterTypeMap(JSONObject controllerRegisterTypeMapJson) throws JSONException {
        Intrinsics.checkNotNullParameter(controllerRegisterTypeMapJson, "controllerRegisterTypeMapJson");
        // Both lists start empty before any parsing, so types without extra data still hold empty,
        // non-null lists.
        this.bitmasks = new ArrayList();
        this.listOptions = new ArrayList();
        this.title = parseTitle(controllerRegisterTypeMapJson.getJSONObject("title"));
        // optString gives "" when "isErrorStatus" is absent.
        this.errorStatusFlag = controllerRegisterTypeMapJson.optString("isErrorStatus");
        String read = controllerRegisterTypeMapJson.getString("read");
        Intrinsics.checkNotNullExpressionValue(read, "controllerRegisterTypeMapJson.getString(\"read\")");
        this.readCommand = read;
        String write = controllerRegisterTypeMapJson.getString("write");
        Intrinsics.checkNotNullExpressionValue(write, "controllerRegisterTypeMapJson.getString(\"write\")");
        this.writeCommand = write;
        // "length" and "offset" are required integers; a missing one throws JSONException.
        this.length = controllerRegisterTypeMapJson.getInt("length");
        this.offset = controllerRegisterTypeMapJson.getInt("offset");
        String dataTypeJson = controllerRegisterTypeMapJson.getString("dataType");
        Intrinsics.checkNotNullExpressionValue(dataTypeJson, "controllerRegisterTypeMa\u2026son.getString(\"dataType\")");
        this.dataType = dataTypeJson;
        String type = this.dataType;
        // Matches the data type as a string switch: the hash picks a branch and equals confirms
        // the exact text, so a different string whose hash collides still falls through to return.
        int hashCode = type.hashCode();
        if (hashCode != -102419079) {
            if (hashCode != 3322014) {
                if (hashCode != 1958052158) {
                    return;
                }
                if (!type.equals("integer")) {
                    return;
                }
            } else if (!type.equals("list")) {
                return;
            } else {
                // A "list" type without a "list" array keeps no options. Each present entry needs
                // an int "value" and a "title" object.
                JSONArray listDataTypesJson = controllerRegisterTypeMapJson.optJSONArray("list");
                if (listDataTypesJson != null) {
                    int count = listDataTypesJson.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject listDataTypeTitleJson = listDataTypesJson.getJSONObject(i);
                        int value = listDataTypeTitleJson.getInt("value");
                        String optionTitle = parseTitle(listDataTypeTitleJson.getJSONObject("title"));
                        this.listOptions.add(new RegisterTypeOption(value, optionTitle));
                    }
                    return;
                }
                return;
            }
        } else if (!type.equals("bitmask")) {
            return;
        } else {
            // For "bitmask", each entry needs a "mask" string and a "title" object. Masks are kept
            // as text, in array order.
            JSONArray bitmasksJson = controllerRegisterTypeMapJson.optJSONArray("bitmask");
            if (bitmasksJson != null) {
                int count = bitmasksJson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject bitmaskJson = bitmasksJson.getJSONObject(i);
                    String mask = bitmaskJson.getString("mask");
                    Intrinsics.checkNotNullExpressionValue(mask, "bitmaskJson.getString(\"mask\")");
                    String bitmaskTitle = parseTitle(bitmaskJson.getJSONObject("title"));
                    this.bitmasks.add(new ControllerBitmask(mask, bitmaskTitle));
                }
                return;
            }
            return;
        }
    }

    private final String parseTitle(JSONObject titles) {
        if (titles == null) {
            return "";
        }
        // Picks the title under the current language code, for example "de" on a German device,
        // then the "en" title, then "" if neither exists.
        String optString = titles.optString(Locale.getDefault().getLanguage(), titles.optString("en"));
        Intrinsics.checkNotNullExpressionValue(optString, "titles.optString(Locale.\u2026, titles.optString(\"en\"))");
        return optString;
    }

    public final int getLength() {
        return this.length;
    }

    public final List<RegisterTypeOption> getListOptions() {
        return this.listOptions;
    }

    public final int getOffset() {
        return this.offset;
    }
}
