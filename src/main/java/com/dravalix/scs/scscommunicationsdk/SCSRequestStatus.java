/*
 * Lists the states a request can report: in progress, connection failures, and the finished
 * outcomes of downloads, updates, commands and beacon settings. The constants have no explicit
 * values, so reordering them changes each ordinal.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * Constant values used to describe the status of a SCSRequest.
 */
@Keep
public enum SCSRequestStatus {
    IN_PROGRESS,
    FAILED_TO_CONNECT,
    FINISHED_INCOMPLETE_DOWNLOAD,
    FINISHED_COMPLETE_DOWNLOAD,
    FINISHED_NO_NEW_DATA_TO_DOWNLOAD,
    FINISHED_NO_ASSET_NUMBER,
    FINISHED_UPDATE_COMPLETE,
    FINISHED_UPDATE_FAILED,
    FINISHED_COMMAND_EXECUTION,
    FINISHED_GET_CAPABILITIES_REQUEST,
    BLUETOOTH_CONNECTION_FAILED,
    UPDATE_BEACON_SETTINGS_COMPLETE,
}
