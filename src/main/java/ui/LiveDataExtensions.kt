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
