package com.dravalix.scs.scstracksdk

import java.time.LocalDateTime

/**
 * One cooler setting command of the SDK's lookup data: the register it writes, its value, and the
 * products, firmware and models it applies to.
 */
data class SettingEntry(
    val objectId: String,
    val productCodePrefix: Int,
    val productCodeSuffix: Int,
    val fwVerFrom: Int,
    val fwVerTo: Int,
    val eInterface: String,
    val commandName: String,
    val groupName: String,
    val commandValue: String,
    val read: String,
    val write: String,
    val updatedAt: LocalDateTime,
    val modelIds: List<String>,
    val access: String,
)
