package com.dravalix.scs.scstracksdk;

/**
 * The class is abstract and has only static fields, so callers use it only through those fields.
 */
public abstract class ResourceIds {
    /**
     * These fields are not final, so they are not compile-time constants. A switch case cannot use
     * them, each read sees the current value, and any code can reassign them.
     */
    public static int resA = 2131952153;
    public static int resA0 = 2131952238;
    public static int resA1 = 2131952313;
    /**
     * The gaps between neighbours vary: resA to resB is 5 and resB to resC is 1. One id cannot be
     * derived from another by an offset.
     */
    public static int resB = 2131952158;
    public static int resB0 = 2131952240;
    public static int resB1 = 2131952315;
    public static int resC = 2131952159;
    public static int resC0 = 2131952241;
    public static int resC1 = 2131952316;
    public static int resD = 2131952160;
    public static int resD0 = 2131952242;
    public static int resD1 = 2131952317;
    public static int resE = 2131952161;
    public static int resE0 = 2131952247;
    public static int resE1 = 2131952318;
    public static int resF = 2131952162;
    public static int resF0 = 2131952248;
    public static int resF1 = 2131952319;
    public static int resG = 2131952163;
    public static int resG0 = 2131952249;
    public static int resG1 = 2131952320;
    public static int resH = 2131952165;
    public static int resH0 = 2131952250;
    public static int resH1 = 2131952321;
    public static int resI = 2131952166;
    public static int resI0 = 2131952253;
    public static int resI1 = 2131952322;
    /**
     * From J onward, the upper-case names have only the plain and 0 forms, with no 1 form.
     */
    public static int resJ = 2131952169;
    public static int resJ0 = 2131952256;
    public static int resK = 2131952170;
    public static int resK0 = 2131952257;
    public static int resL = 2131952171;
    public static int resL0 = 2131952258;
    public static int resM = 2131952172;
    public static int resM0 = 2131952259;
    public static int resN = 2131952173;
    public static int resN0 = 2131952260;
    public static int resO = 2131952174;
    public static int resO0 = 2131952261;
    public static int resP = 2131952175;
    public static int resP0 = 2131952262;
    public static int resQ = 2131952177;
    public static int resQ0 = 2131952263;
    public static int resR = 2131952179;
    public static int resR0 = 2131952264;
    public static int resS = 2131952180;
    public static int resS0 = 2131952266;
    public static int resT = 2131952181;
    public static int resT0 = 2131952269;
    public static int resU = 2131952182;
    public static int resU0 = 2131952270;
    public static int resV = 2131952183;
    public static int resV0 = 2131952271;
    public static int resW = 2131952184;
    public static int resW0 = 2131952272;
    public static int resX = 2131952185;
    public static int resX0 = 2131952273;
    public static int resY = 2131952186;
    public static int resY0 = 2131952274;
    public static int resZ = 2131952187;
    public static int resZ0 = 2131952275;
    /**
     * Values rise with the letter inside each group. The groups do not overlap, in this order:
     * res_ letters, res letters, res_ with 0, res with 0, res_ with 1, res with 1.
     */
    public static int res_a = 2131952120;
    public static int res_a0 = 2131952188;
    public static int res_a1 = 2131952276;
    public static int res_b = 2131952121;
    public static int res_b0 = 2131952194;
    public static int res_b1 = 2131952280;
    public static int res_c = 2131952122;
    public static int res_c0 = 2131952195;
    public static int res_c1 = 2131952281;
    public static int res_d = 2131952125;
    public static int res_d0 = 2131952196;
    public static int res_d1 = 2131952282;
    public static int res_e = 2131952126;
    public static int res_e0 = 2131952198;
    public static int res_e1 = 2131952283;
    public static int res_f = 2131952127;
    public static int res_f0 = 2131952200;
    public static int res_f1 = 2131952284;
    public static int res_g = 2131952128;
    public static int res_g0 = 2131952201;
    public static int res_g1 = 2131952286;
    public static int res_h = 2131952129;
    public static int res_h0 = 2131952202;
    public static int res_h1 = 2131952287;
    public static int res_i = 2131952134;
    public static int res_i0 = 2131952203;
    public static int res_i1 = 2131952288;
    public static int res_j = 2131952136;
    public static int res_j0 = 2131952205;
    public static int res_j1 = 2131952289;
    public static int res_k = 2131952137;
    public static int res_k0 = 2131952207;
    public static int res_k1 = 2131952290;
    public static int res_l = 2131952138;
    public static int res_l0 = 2131952208;
    public static int res_l1 = 2131952291;
    public static int res_m = 2131952139;
    public static int res_m0 = 2131952209;
    public static int res_m1 = 2131952292;
    public static int res_n = 2131952140;
    public static int res_n0 = 2131952210;
    public static int res_n1 = 2131952294;
    public static int res_o = 2131952141;
    public static int res_o0 = 2131952211;
    public static int res_o1 = 2131952298;
    public static int res_p = 2131952142;
    public static int res_p0 = 2131952212;
    public static int res_p1 = 2131952299;
    public static int res_q = 2131952143;
    public static int res_q0 = 2131952220;
    public static int res_q1 = 2131952300;
    public static int res_r = 2131952144;
    public static int res_r0 = 2131952221;
    public static int res_r1 = 2131952303;
    public static int res_s = 2131952145;
    public static int res_s0 = 2131952222;
    public static int res_s1 = 2131952304;
    public static int res_t = 2131952146;
    public static int res_t0 = 2131952223;
    public static int res_t1 = 2131952305;
    public static int res_u = 2131952147;
    public static int res_u0 = 2131952226;
    public static int res_u1 = 2131952306;
    public static int res_v = 2131952148;
    public static int res_v0 = 2131952227;
    public static int res_v1 = 2131952307;
    public static int res_w = 2131952149;
    public static int res_w0 = 2131952228;
    public static int res_w1 = 2131952308;
    public static int res_x = 2131952150;
    public static int res_x0 = 2131952230;
    public static int res_x1 = 2131952309;
    public static int res_y = 2131952151;
    public static int res_y0 = 2131952231;
    public static int res_y1 = 2131952310;
    public static int res_z = 2131952152;
    public static int res_z0 = 2131952237;
    public static int res_z1 = 2131952311;

    // The named ids the code reads, pointing at the SDK's own strings (res/values/sdk.xml).
    public static int abortingNoAssetNumber = R.string.scst_aborting_no_asset_number;
    public static int accountAlreadyExists = R.string.scst_account_already_exists;
    public static int activationAllocationExceeded = R.string.scst_activation_allocation_exceeded;
    public static int activationFailed = R.string.scst_activation_failed;
    public static int activation_status_activated = R.string.scst_activation_status_activated;
    public static int activity_code_error_message = R.string.scst_activity_code_error_message;
    public static int applicationActivated = R.string.scst_application_activated;
    public static int backDialogMessage = R.string.scst_back_dialog_message;
    public static int backDialogTitle = R.string.scst_back_dialog_title;
    public static int bluetoothDisabled = R.string.scst_bluetooth_disabled;
    public static int bluetoothEnabled = R.string.scst_bluetooth_enabled;
    public static int bluetoothNotEnabled = R.string.scst_bluetooth_not_enabled;
    public static int closeAppMessage = R.string.scst_close_app_message;
    public static int closeAppTitle = R.string.scst_close_app_title;
    public static int codeRequired = R.string.scst_code_required;
    public static int complete = R.string.scst_complete;
    public static int connectionTimeout = R.string.scst_connection_timeout;
    public static int coolerFoundLabel = R.string.scst_cooler_found_label;
    public static int coolerOutletFailed = R.string.scst_cooler_outlet_failed;
    public static int couldNotConnectToServer = R.string.scst_could_not_connect_to_server;
    public static int deleteCoolerFailed = R.string.scst_delete_cooler_failed;
    public static int error_field_required = R.string.scst_error_field_required;
    public static int incompleteDownload = R.string.scst_incomplete_download;
    public static int infoMessage = R.string.scst_info_message;
    public static int invalidCoolerName = R.string.scst_invalid_cooler_name;
    public static int invalidForThisApp = R.string.scst_invalid_for_this_app;
    public static int invalidUsernamePassword = R.string.scst_invalid_username_password;
    public static int locationServicesEnabled = R.string.scst_location_services_enabled;
    public static int locationServicesNotEnabled = R.string.scst_location_services_not_enabled;
    public static int loginFailed = R.string.scst_login_failed;
    public static int noNetworkConnection = R.string.scst_no_network_connection;
    public static int noNewEventsStats = R.string.scst_no_new_events_stats;
    public static int passwordResetConnectionFailed = R.string.scst_password_reset_connection_failed;
    public static int passwordResetEmailMissing = R.string.scst_password_reset_email_missing;
    public static int passwordResetFailed = R.string.scst_password_reset_failed;
    public static int passwordResetInvalidEmail = R.string.scst_password_reset_invalid_email;
    public static int quitActivation = R.string.scst_quit_activation;
    public static int scstCloseApp = R.string.scst_close_app;
    public static int scstInvalidScsRequest = R.string.scst_invalid_scs_request;
    public static int scst_account_already_exists = R.string.scst_account_already_exists;
    public static int scst_alarm_state_changed_log = R.string.scst_alarm_state_changed_log;
    public static int scst_attempt_checkin = R.string.scst_attempt_checkin;
    public static int scst_bluetoothScanDenied = R.string.scst_bluetoothScanDenied;
    public static int scst_bluetooth_enabled = R.string.scst_bluetooth_enabled;
    public static int scst_bluetooth_not_enabled = R.string.scst_bluetooth_not_enabled;
    public static int scst_bluetooth_restart_required = R.string.scst_bluetooth_restart_required;
    public static int scst_bt_permission_not_granted = R.string.scst_bt_permission_not_granted;
    public static int scst_bt_scanner_failed_error = R.string.scst_bt_scanner_failed_error;
    public static int scst_could_not_connect_to_server = R.string.scst_could_not_connect_to_server;
    public static int scst_email_address_invalid = R.string.scst_email_address_invalid;
    public static int scst_featureUnsupportedError = R.string.scst_featureUnsupportedError;
    public static int scst_got_coarse_location = R.string.scst_got_coarse_location;
    public static int scst_gps_location_acquired = R.string.scst_gps_location_acquired;
    public static int scst_initialisation_code_invalid = R.string.scst_initialisation_code_invalid;
    public static int scst_internalError = R.string.scst_internalError;
    public static int scst_invalid_for_this_app = R.string.scst_invalid_for_this_app;
    public static int scst_invalid_username_password = R.string.scst_invalid_username_password;
    public static int scst_locationDenied = R.string.scst_locationDenied;
    public static int scst_location_permission_not_granted = R.string.scst_location_permission_not_granted;
    public static int scst_login_failed = R.string.scst_login_failed;
    public static int scst_no_device_name = R.string.scst_no_device_name;
    public static int scst_no_location_found = R.string.scst_no_location_found;
    public static int scst_no_network_connection = R.string.scst_no_network_connection;
    public static int scst_scanAlreadyStartedError = R.string.scst_scanAlreadyStartedError;
    public static int scst_scanFailure = R.string.scst_scanFailure;
    public static int scst_scanHardwareResourcesError = R.string.scst_scanHardwareResourcesError;
    public static int scst_scanRegistrationFailedError = R.string.scst_scanRegistrationFailedError;
    public static int scst_scanStarted = R.string.scst_scanStarted;
    public static int scst_scanTooFrequentlyError = R.string.scst_scanTooFrequentlyError;
    public static int scst_scan_complete_message = R.string.scst_scan_complete_message;
    public static int scst_scan_initiated_message = R.string.scst_scan_initiated_message;
    public static int scst_scanning_failed_to_start = R.string.scst_scanning_failed_to_start;
    public static int scst_unauthorised_connection = R.string.scst_unauthorised_connection;
    public static int scst_unnamedDevice = R.string.scst_unnamedDevice;
    public static int scst_waiting_for_gps_location = R.string.scst_waiting_for_gps_location;
    public static int userInitiatedManual = R.string.scst_user_initiated_manual;
}
