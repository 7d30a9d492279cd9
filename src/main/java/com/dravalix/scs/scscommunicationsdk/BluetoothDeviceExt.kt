package com.dravalix.scs.scscommunicationsdk

import android.bluetooth.BluetoothDevice
import android.content.Context

/**
 * Kotlin form of [BluetoothExtKt.getNameSafely].
 */
fun BluetoothDevice.getNameSafely(context: Context?): String? = BluetoothExtKt.getNameSafely(this, context)
