/*
 * Builds one register from its JSON object, reading address, id, localized title, firmware
 * version, fwAction, length, category, sub-categories and value mappings. Only "id" is required.
 * Every other field falls back to 0, an empty string or an empty list when absent. Visible and
 * enabled start false and change only through the setters, for example when ControllerDefinition
 * auto-enables registers.
 */
package scs.cooler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerRegister implements Register {
    @Nullable private final ControllerRegisterType registerType;
    private final List<ControllerRegisterMap> mappings;
    private boolean visible;
    private boolean enabled;

    private int address;

    @NotNull private final String title;
    private final int firmwareVersion;
    @NotNull private final String fwAction;
    private final int length;
    @NotNull private final String id;

    // === Categories ===
    @NotNull private final String category;
    @NotNull private final ArrayList<String> subCategories;

    public ControllerRegister(@NotNull final JSONObject registerJson, @Nullable final ControllerRegisterType registerType) throws JSONException {
        super();
        this.registerType = registerType;
        this.subCategories = new ArrayList<>();
        this.mappings = new ArrayList<>();

        // Build a register from a JSON object
        final String json_address = registerJson.optString("address");
        if (!"".equals(json_address)) {
            // Integer.decode accepts decimal, hex with "0x" or "#", and octal with a leading zero:
            // "0x1A" gives 26 and "010" gives 8. Without an address the field stays 0; malformed
            // text throws NumberFormatException.
            address = Integer.decode(json_address);
        }
        this.id = registerJson.getString("id");

        this.title = localizedTitle(registerJson.optJSONObject("title"));
        this.firmwareVersion = registerJson.optInt("fwVer");
        this.fwAction = registerJson.optString("fwAction");
        this.length = registerJson.optInt("length");
        this.category = registerJson.optString("category");
        // Sub categories
        final JSONArray subCategoriesArray = registerJson.optJSONArray("subCategories");
        if (null != subCategoriesArray) {
            final int subCatCnt = subCategoriesArray.length();
            for (int scIdx = 0; scIdx < subCatCnt; scIdx++) {
                subCategories.add(subCategoriesArray.getString(scIdx));
            }
        }

        final JSONArray maps = registerJson.optJSONArray("map");
        if (null != maps) {
            final int mapCnt = maps.length();
            for (int mapIdx = 0; mapIdx < mapCnt; ++mapIdx) {
                // Each "map" entry becomes a ControllerRegisterMap, kept in array order.
                mappings.add(new ControllerRegisterMap(maps.getJSONObject(mapIdx)));
            }
        }
    }

    /**
     * Extract the best string from the supplied JSONObject.    <br>
     * This returns the user's local language or English, in that order of preference.
     *
     * @param titles a JSON Object containing titles in several languages
     * @return the best match in the requested language
     */
    @NotNull private String localizedTitle(@Nullable final JSONObject titles) {
        // Reads the default locale on every call, so a locale change affects registers built after
        // it.
        if (null != titles)
            return titles.optString(Locale.getDefault().getLanguage(), titles.optString("en"));
        else
            return "";
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final int getLength() {
        return this.length;
    }

    @Override
    @Nullable
    public ControllerRegisterType getRegisterType() {
        return registerType;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns the internal list itself, so callers that modify it change this register.
     */
    @Override
    public final List<ControllerRegisterMap> getMappings() {
        return this.mappings;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final int getAddress() {
        return address;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getFwAction() {
        return fwAction;
    }

    /**
     * Returns the same live list whose first entry ControllerDefinition checks for "Store
     * operation time".
     */
    @Override
    public List getSubCategories() {
        return subCategories;
    }
}
