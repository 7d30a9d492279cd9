/*
 * Builds an in-memory model of a controller from one JSON definition, filtered for a given
 * firmware version, installation type and hardware id. The constructor stores those filter values
 * and reads the header strings. It then fills the maps in a fixed order: categories and
 * sub-categories, features, event codes, register types and finally registers, because register
 * parsing looks up register types and adds missing categories. While registers are added, those in
 * the "Store operation time" sub-category are also grouped by weekday into timeBasedRegisters. A
 * temperature unit object is built last, and only if a register with id "temperaturedisplayunits"
 * survived filtering.
 */
package scs.cooler;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLog;
/**
 * Holds the definition of the controller, which includes
 * registers, register types, features, event codes and categories.
 */
public final class ControllerDefinition {
    /**
     * Highest firmware version accepted; features and registers whose fwVer is above it are
     * skipped.
     */
    private final int firmwareVersion;
    /**
     * Registers are filtered by their hardware id lists only when this is true and hardwareId is
     * above zero.
     */
    private final boolean hardwareFiltering;

    /**
     * When true, every register that gets added is made visible and enabled; otherwise the
     * registers are left as their constructor set them.
     */
    private final boolean autoEnable;
    /**
     * Installation type used by the register filter; any value below zero turns install-type
     * filtering off.
     */
    private final int installType;
    /**
     * Hardware id used by the register filter; zero or below turns hardware filtering off,
     * whatever hardwareFiltering says.
     */
    private final int hardwareId;


    // === Language ===
    private final String language = Locale.getDefault().getLanguage();

    // === Temperature ===
    private TemperatureUnit temperatureUnits;

    // === Registers / Settings ===
    @NotNull private final Map<String, ControllerRegisterType>   registerTypesById;
    /**
     * Keyed by each event's numeric "code"; a later duplicate code replaces the earlier entry.
     */
    @NotNull private final Map<Integer, EventCode>               eventCodesByCode;
    /**
     * Keyed by register id; each later entry's fwAction decides whether it replaces or removes an
     * earlier register with the same id.
     */
    @NotNull private final Map<String, Register>                 registersById;
    /**
     * Holds only features whose required firmware is not above firmwareVersion.
     */
    @NotNull private final Map<String, ControllerFeature>        featuresById;

    private final String version;
    private final String oemId;
    private final String notes;
    private final String releaseStatus;

    // === Setup Definition Details ===
    private final String id;

    // === Time-based schedule ===
    private Map timeBasedRegisters;

    // === Categories ===
    @NotNull private       Map<String, String> categoriesById;
    /**
     * Both category maps go from id to localized title; categoriesById also gains entries that
     * parseRegisters creates for categories the definition never listed.
     */
    @NotNull private       Map<String, String> subCategoriesById;

    /**
     * Constructor
     *
     * @param controllerDefinitionJson the JSON object containing the definitions
     * @param fwVer        the firmware version
     * @param defaultState determines whether all registers should be made visible/enabled
     * @param instType     the installation type to be used during initialization
     * @param hardwareId   the hardware id to be used while initializing
     * @param hardwareFiltering specifies whether we will filter based on HW id
     */
    public ControllerDefinition(@NotNull final JSONObject controllerDefinitionJson,
                                final int fwVer, final boolean defaultState, final int instType, final int hardwareId, final boolean hardwareFiltering) throws JSONException {
        // Save the parameters
        this.firmwareVersion    = fwVer;
        // All filter settings are stored before any parse call, because parseFeatures and
        // parseRegisters read them.
        this.autoEnable         = defaultState;
        this.installType        = instType;
        this.hardwareId         = hardwareId;
        this.hardwareFiltering  = hardwareFiltering;

        // Read the header fields and prepare the collections
        this.registerTypesById  = new HashMap<>();
        // "version" and "id" are read with getString, so a definition lacking either throws
        // JSONException; the other header strings fall back to empty.
        this.version            = controllerDefinitionJson.getString("version");
        this.oemId              = controllerDefinitionJson.optString("oemId");
        this.notes              = controllerDefinitionJson.optString("notes");
        this.releaseStatus      = controllerDefinitionJson.optString("releaseStatus");
        this.registersById      = new HashMap<>();
        this.id                 = controllerDefinitionJson.getString("id");
        this.eventCodesByCode   = new HashMap<>();
        this.featuresById       = new HashMap<>();
        // The time-based map must exist before parseRegisters, which hands it to
        // recordTimeBasedRegister. Register types are parsed before registers because each
        // register looks up its type by id, and categories come first because unseen categories
        // are added to categoriesById.
        this.timeBasedRegisters = new HashMap<>();

        // grab categories
        categoriesById = parseNamedMap(controllerDefinitionJson.getJSONArray("categories"));

        // grab sub categories
        subCategoriesById = parseNamedMap(controllerDefinitionJson.getJSONArray("subCategories"));

        // grab features
        parseFeatures(controllerDefinitionJson.getJSONArray("features"));

        // grab event codes
        parseEventCodes(controllerDefinitionJson.getJSONArray("eventCodes"));

        // grab the register types
        parseRegisterTypes(controllerDefinitionJson.getJSONArray("registerTypes"));

        // grab registers
        parseRegisters(controllerDefinitionJson.getJSONArray("registers"));

        // Grab the temperature display units
        if (registersById.get("temperaturedisplayunits") != null) {
            // Only built when a register with this id passed filtering, otherwise temperatureUnits
            // stays null; a missing celsiusValue or fahrenheitValue reads as 0.
            temperatureUnits = new TemperatureUnit(
                    controllerDefinitionJson.optInt("celsiusValue"),
                    controllerDefinitionJson.optInt("fahrenheitValue"),
                    registersById.get("temperaturedisplayunits"));
        }

    }

    /**
     * Returns the internal map itself, so callers that modify it change this definition.
     */
    @NotNull
    public Map<String, ControllerRegisterType> getRegisterTypes() {
        return registerTypesById;
    }

    /**
     * Internal map of the registers that passed filtering and fwAction handling, keyed by register
     * id.
     */
    @NotNull
    public Map<String, Register> getRegisters() {
        return registersById;
    }

    /// Private stuff ///

    /**
     * Extract the best string from the supplied JSONObject.    <br>
     * This returns the user's local language or English, in that order of preference.
     *
     * @param titles a JSON Object containing titles in several languages
     * @return the best match in the requested language
     */
    @NotNull private String localizedTitle(@Nullable final JSONObject titles) {
        // Tries the key for the language captured at construction, then "en"; with neither key, or
        // with no titles object, the result is empty. Example: with language "de", {"en":"Door"}
        // gives "Door".
        if (null != titles)
            return titles.optString(language, titles.optString("en"));
        else
            return "";
    }

    /**
     * Each element needs an integer "code"; EventCode also reads "type" and "title", so any
     * missing field throws JSONException and stops construction.
     */
    private void parseEventCodes(@NotNull final JSONArray eventCodesJson) throws JSONException {
        final int eventCodesCount = eventCodesJson.length();
        for (int ecIdx = 0; ecIdx < eventCodesCount; ++ecIdx) {
            final JSONObject eventCode = eventCodesJson.getJSONObject(ecIdx);
            eventCodesByCode.put(eventCode.getInt("code"), new EventCode(eventCode));
        }
    }

    private void parseFeatures(@NotNull final JSONArray featuresJson) throws JSONException {
        final int featuresCount = featuresJson.length();
        for (int fIdx = 0; fIdx < featuresCount; ++fIdx) {
            final JSONObject feature = featuresJson.getJSONObject(fIdx);
            // A feature without fwVer counts as 0 and is always kept; with firmwareVersion 4, a
            // feature with fwVer 5 is skipped and one with fwVer 4 is kept.
            final int fwReq = feature.optInt("fwVer", 0);
            if (fwReq <= firmwareVersion) {
                final String feature_id = feature.getString("id");
                // A later feature with the same id replaces the earlier one.
                featuresById.put(feature_id, new ControllerFeature(feature.getString("id"), localizedTitle(feature.optJSONObject("title")), fwReq));
            }
        }
    }

    private void parseRegisterTypes(@NotNull final JSONArray registerTypeJson) throws JSONException {
        final int length = registerTypeJson.length();
        for (int idx = 0; idx < length; ++idx) {
            final JSONObject registerTypeToAdd = registerTypeJson.getJSONObject(idx);
            // Register types are keyed by id; if an id repeats, the last definition is kept.
            registerTypesById.put(registerTypeToAdd.getString("id"), new ControllerRegisterType(registerTypeToAdd));
        }
    }

    /**
     * Each register passes three filters in turn (firmware, installation type, hardware id), is
     * then built as a SensorRegister or ControllerRegister, and is applied according to its
     * fwAction. A register that fails any filter leaves an earlier register with the same id
     * untouched.
     */
    private void parseRegisters(@NotNull final JSONArray registersJson) throws JSONException {
        // Enumerate all of the registers.
        final int numEntries = registersJson.length();

        for (int idx = 0; idx < numEntries; ++idx) {
            final JSONObject registerJson = registersJson.getJSONObject(idx);

            // is this firmware version valid?
            if (registerJson.optInt("fwVer") > firmwareVersion) {
                // A register with no fwVer reads as 0, so it passes this check for any firmware
                // version of zero or above.
                continue;
            }

            // installation type included
            boolean inc = true;
            // An empty or missing installTypes list includes the register; otherwise installType
            // must appear in it and must then be absent from excludedInstallTypes. Example:
            // installType 2 with installTypes [1,2] and excludedInstallTypes [2] ends excluded.
            if ((installType > -1)) {
                // check the included types
                inc = false;
                final JSONArray insTypeArr = registerJson.optJSONArray("installTypes");
                if ((null == insTypeArr) || (0 == insTypeArr.length())) {
                    // empty or not defined => always included
                    inc = true;
                }
                else {
                    // search the list
                    final int arrLen = insTypeArr.length();
                    for (int index = 0; index < arrLen; ++index) {
                        // equals against the boxed installType matches only an Integer element of
                        // equal value, so a type written as the JSON string "2" does not match.
                        if (insTypeArr.get(index).equals(installType)) {
                            inc = true;
                            break;
                        }
                    }
                }

                // check the excluded types (if we included the type so far)
                if (inc) {
                    // check the excluded types
                    final JSONArray exInsTypeArr = registerJson.optJSONArray("excludedInstallTypes");
                    if ((null != exInsTypeArr) && (0 != exInsTypeArr.length())) {
                        // search the list
                        boolean ex = false;
                        final int arrLen = exInsTypeArr.length();
                        for (int index = 0; index < arrLen; ++index) {
                            if (exInsTypeArr.get(index).equals(installType)) {
                                ex = true;
                                break;
                            }
                        }
                        inc = !ex;
                    }
                }
            }

            // hardwareId included
            if (inc && (hardwareId > 0) && hardwareFiltering) {
                // check the included types
                inc = false;
                // Uses the same include-then-exclude logic as installation types, applied to
                // hardwareIds and excludedHardwareIds. It runs only when the register is still
                // included, hardwareId is above zero and hardwareFiltering is on.
                final JSONArray hwIdArr = registerJson.optJSONArray("hardwareIds");
                if ((null == hwIdArr) || (0 == hwIdArr.length())) {
                    // empty or not defined => always included
                    inc = true;
                }
                else {
                    // search the list
                    final int arrLen = hwIdArr.length();
                    for (int index = 0; index < arrLen; ++index) {
                        if (hwIdArr.get(index).equals(hardwareId)) {
                            // Each explicit hardware match or exclusion is logged with the
                            // register id.
                            AppLog.INSTANCE.info("HardwareId included: " + registerJson.getString("id"));
                            inc = true;
                            break;
                        }
                    }
                }

                // check the excluded types (if we included the type so far)
                if (inc) {
                    // check the excluded types
                    final JSONArray exInHwIdArr = registerJson.optJSONArray("excludedHardwareIds");
                    if ((null != exInHwIdArr) && (0 != exInHwIdArr.length())) {
                        // search the list
                        boolean ex = false;
                        final int arrLen = exInHwIdArr.length();
                        for (int index = 0; index < arrLen; ++index) {
                            if (exInHwIdArr.get(index).equals(hardwareId)) {
                                AppLog.INSTANCE.info("HardwareId excluded: " + registerJson.getString("id"));
                                ex = true;
                                break;
                            }
                        }
                        inc = !ex;
                    }
                }
            }

            if (inc) {
                final String typeId = registerJson.optString("registerType");
                final String category = registerJson.optString("category");
                // check if cat already in map

                if (null == categoriesById.get(category)) {
                    // A category missing from the defined categories is added with its own id as
                    // its title; a register with no category adds the empty-string id.
                    categoriesById.put(category, category);
                }


                // Handle potential differences between older and newer firmware versions
                final String registerId     = registerJson.getString("id");
                final Register newRegister;
                // Type "SENSOR" builds a SensorRegister, and an empty registerType passes no type.
                // Any other id is looked up and gives null if no register type with that id was
                // defined.
                if ("SENSOR".equals(typeId))
                    newRegister = new SensorRegister(registerJson, registerTypesById.get(typeId));
                else if ("".equals(typeId))
                    newRegister = new ControllerRegister(registerJson, null);
                else
                    newRegister = new ControllerRegister(registerJson, registerTypesById.get(typeId));


                // determine if we add/update or delete
                boolean performAdd = true;
                // "delete" drops any earlier register with this id and adds nothing. "overlay"
                // skips the removal, though the put below still replaces an entry under the same
                // id. Any other value, including empty, removes the entry and then re-adds it.
                switch (newRegister.getFwAction()) {
                    case "delete":
                        registersById.remove(registerId);
                        performAdd = false;
                        break;
                    case "overlay":
                        break;
                    default:
                        registersById.remove(registerId);
                        break;
                }

                if (performAdd) {
                    //gather up time based register definitions
                    timeBasedRegisters = recordTimeBasedRegister(timeBasedRegisters, newRegister.getSubCategories(), registerId, newRegister);
                    if (autoEnable) {
                        newRegister.setVisible(true);
                        newRegister.setEnabled(true);
                    }
                    registersById.put(registerId, newRegister);
                }
            }
        }
    }

    /**
     * Groups the four open/close hour/minute registers of each weekday into one
     * ControllerParameter keyed by day number. Only registers whose first sub-category is "Store
     * operation time" are used, except mftimeoffset and timebasedstatemachine. The same map
     * instance is updated and returned.
     */
    private Map recordTimeBasedRegister(Map timeMap, @Nullable List subCategories, String regId, Register reg) {
        if ((null != subCategories) && !subCategories.isEmpty()) {
            if (Objects.equals(subCategories.get(0), "Store operation time") && !Objects.equals(regId, "mftimeoffset") && !Objects.equals(regId, "timebasedstatemachine")) {
                String openClose;
                String hourMinute;
                // Any id containing "open" counts as an opening time and any containing "minute"
                // as a minute value; all other ids count as close and hour.
                if (regId.contains("open")) {
                    openClose = "open";
                } else {
                    openClose = "close";
                }
                if (regId.contains("minute")) {
                    hourMinute = "minute";
                } else {
                    hourMinute = "hour";
                }

                // The day name sits between a two-character prefix and the open/close and
                // hour/minute suffixes: for the 18-character id "xxmondayopenminute", substring(2,
                // 18 - 4 - 6 = 8) gives "monday".
                String storedTimeDay = regId.substring(2, regId.length() - openClose.length() - hourMinute.length());
                Locale usLocale = Locale.ROOT;
                // Locale.ROOT makes the upper-casing independent of the device language, so the
                // same id always gives the same name.
                storedTimeDay = storedTimeDay.toUpperCase(usLocale);
                Weekday day = Weekday.valueOf(storedTimeDay);
                ControllerParameter availableParam;
                // Reuses the parameter already built for this day so that the four registers
                // collect on one object; the first register seen for a day supplies the id passed
                // to the new ControllerParameter.
                if (timeMap.containsKey(day.getDayNumber())) {
                    availableParam = (ControllerParameter)timeMap.get(day.getDayNumber());
                } else {
                    availableParam = new ControllerParameter(day.getDayNumber(), regId);
                }

                // Open hour becomes the read register, open minute the write register, close hour
                // the status register and close minute the limit register.
                if (Objects.equals(openClose, "open") && Objects.equals(hourMinute, "hour")) {
                    if (null != availableParam) {
                        availableParam.setReadRegister(reg);
                    }
                } else if (Objects.equals(openClose, "open") && Objects.equals(hourMinute, "minute")) {
                    if (null != availableParam) {
                        availableParam.setWriteRegister(reg);
                    }
                } else if (Objects.equals(openClose, "close") && Objects.equals(hourMinute, "hour")) {
                    if (null != availableParam) {
                        availableParam.setStatusRegister(reg);
                    }
                } else if (Objects.equals(openClose, "close") && Objects.equals(hourMinute, "minute")) {
                    if (null != availableParam) {
                        availableParam.setLimitRegister(reg);
                    }
                }

                if (null != availableParam) {
                    timeMap.put(day.getDayNumber(), availableParam);
                }
            }

        }
        return timeMap;
    }

    @NotNull
    private Map parseNamedMap(@NotNull final JSONArray mapArray) throws JSONException {
        final Map map = new HashMap<>();

        final int len = mapArray.length();
        for (int idx = 0; idx < len; ++idx) {
            final JSONObject jsonObject = mapArray.getJSONObject(idx);
            String title = jsonObject.optString(language);
            if (null == title || "".equals(title)) {
                title = jsonObject.getString("en");
            }
            if (null != title) {
                map.put(jsonObject.getString("id"), title);
            }
        }

        return map;
    }

    /**
     * Returns the internal feature map, which holds only features allowed by the firmware version.
     */
    public Map<String, ControllerFeature> getFeatures() {
        return featuresById;
    }

    /**
     * Maps day number to the ControllerParameter built from the "Store operation time" registers;
     * the map is empty when the definition has none.
     */
    public Map<Integer, ControllerParameter> getTimeBasedRegisters() {
        return timeBasedRegisters;
    }
}
