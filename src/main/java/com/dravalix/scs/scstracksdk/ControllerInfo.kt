package com.dravalix.scs.scstracksdk

import androidx.annotation.Keep

/**
 * A data class to hold information about a controller.
 *
 * @param controllerId The unique identifier for the controller.
 * @param status The current status of the controller.
 * @param alarmCode The code for any active alarms.
 * @param alarmDescription A description of the active alarm.
 * @param controllerCodeRevision The revision of the controller's code.
 * @param bootloaderCodeRevision The revision of the controller's bootloader code.
 * @param highSideCodeRevision The revision of the controller's high-side code.
 * @param protocolVersion The communication protocol version of the controller.
 */
@Keep
data class ControllerInfo(
    val controllerId: String,
    val status: Int,
    val alarmCode: Int,
    val alarmDescription: String,
    val controllerCodeRevision: Int,
    val bootloaderCodeRevision: Int,
    val highSideCodeRevision: Int,
    val protocolVersion: Int,
    val oemSerialNumber: String,
    val bottlerAssetNumber: String,
    val assetDisplayName: String,
    val model: String,
    val productId: Int,
    val productRev: Int,
    val hardwareId: Int
)
