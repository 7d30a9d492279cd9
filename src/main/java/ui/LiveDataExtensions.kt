@file:JvmName("LiveDataExtensions")

package ui

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Publishes [value]: set at once on the main thread, posted from any other thread.
 */
fun <T> MutableLiveData<T>.update(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

/** The window set-up of every screen, under the name the SyOS screen calls it by. */
fun android.view.Window.setupWindow() = configure()
