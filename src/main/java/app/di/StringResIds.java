/*
 * Holds string entries as public static int fields in three groups: letter-named fields set to
 * literal values, fields copying named string entries, and the iBeacon and SyOS screens' entries.
 * The fields are not final, so they are not compile-time constants; each read loads the value the
 * field holds at that moment.
 */
package app.di;

public abstract class StringResIds {
    /**
     * The literal block names its fields string_a to string_z, then string_A to string_Z, then
     * string_a0 to string_o0. Values rise strictly in declaration order, from this one up to
     * 2131952367 at string_o0.
     */
    public static int string_a = 2131951644;
    public static int string_b = 2131951646;
    public static int string_c = 2131951650;
    public static int string_d = 2131951652;
    public static int string_e = 2131951658;
    public static int string_f = 2131951661;
    public static int string_g = 2131951662;
    public static int string_h = 2131951663;
    public static int string_i = 2131951665;
    public static int string_j = 2131951667;
    public static int string_k = 2131951682;
    public static int string_l = 2131951686;
    public static int string_m = 2131951687;
    public static int string_n = 2131951733;
    public static int string_o = 2131951735;
    public static int string_p = 2131951737;
    public static int string_q = 2131951739;
    public static int string_r = 2131951743;
    public static int string_s = 2131951750;
    public static int string_t = 2131951751;
    public static int string_u = 2131951756;
    public static int string_v = 2131951757;
    public static int string_w = 2131951761;
    public static int string_x = 2131951762;
    public static int string_y = 2131951763;
    public static int string_z = 2131951764;
    /**
     * Uppercase names start here after string_z; string_A and string_a differ only by case, and
     * Java treats them as distinct fields.
     */
    public static int string_A = 2131951782;
    public static int string_B = 2131951783;
    public static int string_C = 2131951784;
    public static int string_D = 2131951785;
    public static int string_E = 2131951786;
    public static int string_F = 2131951787;
    public static int string_G = 2131951788;
    public static int string_H = 2131951789;
    public static int string_I = 2131951794;
    /**
     * Values jump here, from 2131951794 at string_I to 2131951932, so the block is not contiguous
     * and no field's value can be derived from its neighbour's.
     */
    public static int string_J = 2131951932;
    public static int string_K = 2131951936;
    public static int string_L = 2131951937;
    public static int string_M = 2131951938;
    public static int string_N = 2131951940;
    public static int string_O = 2131951943;
    public static int string_P = 2131951948;
    public static int string_Q = 2131951951;
    public static int string_R = 2131951960;
    public static int string_S = 2131951961;
    public static int string_T = 2131951962;
    public static int string_U = 2131951963;
    public static int string_V = 2131951964;
    public static int string_W = 2131951965;
    public static int string_X = 2131951966;
    public static int string_Y = 2131951968;
    public static int string_Z = 2131951970;
    /**
     * After string_Z the names restart in lowercase with a 0 suffix, beginning at string_a0.
     */
    public static int string_a0 = 2131951985;
    public static int string_b0 = 2131951988;
    /**
     * Another jump in value, from 2131951988 at string_b0 to 2131952328 here.
     */
    public static int string_c0 = 2131952328;
    public static int string_d0 = 2131952329;
    public static int string_e0 = 2131952330;
    public static int string_f0 = 2131952333;
    public static int string_g0 = 2131952339;
    public static int string_h0 = 2131952352;
    public static int string_i0 = 2131952355;
    public static int string_j0 = 2131952356;
    public static int string_k0 = 2131952361;
    public static int string_l0 = 2131952362;
    public static int string_m0 = 2131952363;
    public static int string_n0 = 2131952365;
    public static int string_o0 = 2131952367;

    // Named strings the app reads.
    public static int about = com.dravalix.scs.assettrackle.R.string.about;
    /**
     * Some fields keep the entry's snake_case spelling instead, so callers must use the exact
     * spelling declared here, such as activating_multi_bottler_disabled.
     */
    public static int activating_multi_bottler_disabled = com.dravalix.scs.assettrackle.R.string.activating_multi_bottler_disabled;
    public static int activation_allocation_exceeded = com.dravalix.scs.assettrackle.R.string.activation_allocation_exceeded;
    public static int activation_deactivated = com.dravalix.scs.assettrackle.R.string.activation_deactivated;
    public static int activation_failed = com.dravalix.scs.assettrackle.R.string.activation_failed;
    public static int activation_status_allocation_exceeded = com.dravalix.scs.assettrackle.R.string.activation_status_allocation_exceeded;
    public static int activation_status_deactivated = com.dravalix.scs.assettrackle.R.string.activation_status_deactivated;
    public static int activation_title = com.dravalix.scs.assettrackle.R.string.activation_title;
    /**
     * attentionLabel and attentionMessage read two separate entries, attention_label and
     * attention_message, that share the attention_ prefix.
     */
    public static int attentionLabel = com.dravalix.scs.assettrackle.R.string.attention_label;
    public static int attentionMessage = com.dravalix.scs.assettrackle.R.string.attention_message;
    /**
     * The Android10To11 suffix in a field name maps to android10_11 in the entry name, and
     * Android12 maps to android12; the location permission fields below follow the same pattern.
     */
    public static int attentionMessageAndroid10To11 = com.dravalix.scs.assettrackle.R.string.attention_message_android10_11;
    public static int attentionMessageAndroid12 = com.dravalix.scs.assettrackle.R.string.attention_message_android12;
    /**
     * Renaming an entry means changing only the right-hand side here; the field name can stay, and
     * callers keep compiling.
     */
    public static int backgroundLocationPermissionsErrorInfo = com.dravalix.scs.assettrackle.R.string.background_location_permissions_error_info;
    public static int bluetoothRestartRequired = com.dravalix.scs.assettrackle.R.string.bluetooth_restart_required;
    public static int cancel = com.dravalix.scs.assettrackle.R.string.cancel;
    public static int deviceBlockedMessage = com.dravalix.scs.assettrackle.R.string.device_blocked_message;
    public static int errorLocationServicesNotEnabled = com.dravalix.scs.assettrackle.R.string.error_location_services_not_enabled;
    public static int infoTitle = com.dravalix.scs.assettrackle.R.string.info_title;
    public static int licenses = com.dravalix.scs.assettrackle.R.string.licenses;
    public static int licensesDescription = com.dravalix.scs.assettrackle.R.string.licenses_description;
    public static int locationPermissionNotGranted = com.dravalix.scs.assettrackle.R.string.location_permission_not_granted;
    public static int locationPermissionNotGrantedAndroid10To11 = com.dravalix.scs.assettrackle.R.string.location_permission_not_granted_android10_11;
    public static int locationPermissionNotGrantedAndroid12 = com.dravalix.scs.assettrackle.R.string.location_permission_not_granted_android12;
    public static int locationPermissionRationale = com.dravalix.scs.assettrackle.R.string.location_permission_rationale;
    public static int locationPermissionRationaleAndroid10To11 = com.dravalix.scs.assettrackle.R.string.location_permission_rationale_android10_11;
    public static int locationPermissionRationaleAndroid12 = com.dravalix.scs.assettrackle.R.string.location_permission_rationale_android12;
    public static int logTitle = com.dravalix.scs.assettrackle.R.string.log_title;
    public static int nearbyPermissionNotGranted = com.dravalix.scs.assettrackle.R.string.nearby_permission_not_granted;
    public static int nearbyPermissionRationale = com.dravalix.scs.assettrackle.R.string.nearby_permission_rationale;
    public static int ok = com.dravalix.scs.assettrackle.R.string.ok;
    /**
     * Not every field follows its entry's name: openSettingsLabel reads open_settings, so search
     * by the right-hand side when tracing where an entry is used.
     */
    public static int openSettingsLabel = com.dravalix.scs.assettrackle.R.string.open_settings;
    public static int permissionsRequiredTitle = com.dravalix.scs.assettrackle.R.string.permissions_required_title;
    public static int pleaseEnableLocationServices = com.dravalix.scs.assettrackle.R.string.please_enable_location_services;
    public static int preciseLocationPermissionNotGranted = com.dravalix.scs.assettrackle.R.string.precise_location_permission_not_granted;
    public static int privacyPolicy = com.dravalix.scs.assettrackle.R.string.privacy_policy;
    public static int termsAndConditions = com.dravalix.scs.assettrackle.R.string.terms_and_conditions;
    public static int termsTitle = com.dravalix.scs.assettrackle.R.string.terms_title;
    /**
     * Fields from about to version are sorted by entry name, with ok before open_settings, which
     * shows where a new field belongs.
     */
    public static int version = com.dravalix.scs.assettrackle.R.string.version;
    // The iBeacon and SyOS screens' strings.
    public static int uploadProgressFormat = com.dravalix.scs.assettrackle.R.string.upload_progress_format;
    /**
     * This group mixes a camelCase field, uploadProgressFormat reading upload_progress_format,
     * with snake_case fields that match their entries exactly.
     */
    public static int location_acquisition_started = com.dravalix.scs.assettrackle.R.string.location_acquisition_started;
    public static int location_fine = com.dravalix.scs.assettrackle.R.string.location_fine;
    public static int location_coarse = com.dravalix.scs.assettrackle.R.string.location_coarse;
    public static int location_none = com.dravalix.scs.assettrackle.R.string.location_none;
    public static int upload_started = com.dravalix.scs.assettrackle.R.string.upload_started;
    public static int upload_completed = com.dravalix.scs.assettrackle.R.string.upload_completed;
    /**
     * The syos_location_ fields echo the location_ fields above only in name; each reads its own
     * entry, so changing one does not change the other.
     */
    public static int syos_location_acquiring = com.dravalix.scs.assettrackle.R.string.syos_location_acquiring;
    public static int syos_location_none = com.dravalix.scs.assettrackle.R.string.syos_location_none;
    public static int syos_location_coarse = com.dravalix.scs.assettrackle.R.string.syos_location_coarse;
    public static int syos_location_fine = com.dravalix.scs.assettrackle.R.string.syos_location_fine;
    /**
     * These last two have no counterpart without the syos_ prefix in this class.
     */
    public static int syos_upload_history = com.dravalix.scs.assettrackle.R.string.syos_upload_history;
    public static int syos_upload_log = com.dravalix.scs.assettrackle.R.string.syos_upload_log;
}
