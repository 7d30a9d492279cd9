package extensions

import android.view.View
import ui.ClickThrottle
import ui.DebouncedClickListener

/**
 * Runs [action] on a click, dropping clicks that come within a second of the last one taken.
 */
fun View.setClickListener(action: (View) -> Unit) {
    setOnClickListener(DebouncedClickListener(ClickThrottle()) { action(it as View) })
}
