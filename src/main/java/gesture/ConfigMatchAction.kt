/*
 * Drag-change callback that consumes each change whose position the handler accepts through
 * isHandledDown, leaving the rest unconsumed.
 */
package gesture

import androidx.compose.ui.input.pointer.PointerInputChange

class ConfigMatchAction(
    private val handler: PointerInputHandler
) : (PointerInputChange) -> Unit {

    private fun applyFilter(change: PointerInputChange) {
        if (handler.isHandledDown(change.position)) {
            change.consume()
        }
    }

    override fun invoke(change: PointerInputChange) {
        applyFilter(change)
    }
}
