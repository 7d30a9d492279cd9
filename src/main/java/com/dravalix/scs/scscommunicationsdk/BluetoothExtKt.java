package com.dravalix.scs.scscommunicationsdk;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BluetoothExtKt {
    /**
     * Returns the Bluetooth device friendly name without throwing and, on Android 12+, only when
     * [android.Manifest.permission.BLUETOOTH_CONNECT] is granted. Returns null if unavailable.
     *
     * @param context optional; pass for API 31+ permission checks. May be null if not desired.
     * @return device name or null if not available or not permitted.
     */
    @Keep
    @Nullable
    public static final String getNameSafely(@NonNull BluetoothDevice bluetoothDevice, @Nullable Context context) {
        // API 31 is Android 12. Earlier versions skip the check, and a null context on 31+ yields
        // null.
        boolean canAccessName = Build.VERSION.SDK_INT < 31 || (context != null && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == 0);
        if (!canAccessName) {
            return null;
        }
        // Catching SecurityException means this method never throws it, returning null instead.
        try {
            return bluetoothDevice.getName();
        } catch (SecurityException e) {
            return null;
        }
    }
}
