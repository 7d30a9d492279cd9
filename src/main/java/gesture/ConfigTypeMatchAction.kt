/*
 * Drag-change callback that consumes each change whose position the handler accepts through
 * isHandledDownIn, for the click mode fixed at construction.
 */
package gesture

import androidx.compose.ui.input.pointer.PointerInputChange

class ConfigTypeMatchAction(
    private val handler: PointerInputHandler,
    private val pass: ClickMode
) : (PointerInputChange) -> Unit {

    private fun applyTypedFilter(change: PointerInputChange) {
        if (handler.isHandledDownIn(change.position, pass)) {
            change.consume()
        }
    }

    override fun invoke(change: PointerInputChange) {
        applyTypedFilter(change)
    }
}
