@file:JvmName("WindowExtensions")

package ui

import android.view.Window
import androidx.core.view.WindowCompat

/**
 * Sets a screen's window up the same way for every activity: the content is laid out inside the
 * system bars, so the status bar never covers the action bar.
 */
fun Window.configure() {
    WindowCompat.setDecorFitsSystemWindows(this, true)
}
