/*
 * Tracks primary-button mouse presses inside each pointer gesture. When the handler accepts a
 * press position, the press is consumed and the drag is followed, with each change passed to a
 * filter that consumes the handled ones. Extend events use the handler's plain checks; other
 * presses pick a ClickMode from the click count. One ClickCounter spans every press of the gesture
 * block, since the inner loop has no exit.
 */
package gesture

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.isPrimaryPressed

// Waits for an event with the primary button pressed in which every change is a mouse going down
private suspend fun awaitMatch(scope: AwaitPointerEventScope): PointerEvent {
    while (true) {
        val candidate = scope.awaitPointerEvent(PointerEventPass.Main)
        if (candidate.buttons.isPrimaryPressed && candidate.changes.all {
                it.type == PointerType.Mouse && it.changedToDown()
            }) {
            return candidate
        }
    }
}

suspend fun pollUntilDone(
    manager: PointerInputScope,
    strategy: PointerInputHandler,
) {
    manager.awaitEachGesture {
        val clickTracker = ClickCounter(viewConfiguration)
        // Only presses that awaitMatch accepts reach the counter; other events are skipped while
        // waiting.
        var processedEvent = awaitMatch(this)
        while (true) {
            // The counter sees the press before clickCount is read, so the current press is
            // included.
            clickTracker.onPointerEvent(processedEvent)
            val pointerChange = processedEvent.changes[0]
            if (isExtendEvent(processedEvent)) {
                if (strategy.isHandledUp(pointerChange.position)) {
                    pointerChange.consume()
                    drag(pointerChange.id, ConfigMatchAction(strategy))
                }
            } else {
                // the mode follows the number of consecutive clicks
                val pass = when (clickTracker.clickCount) {
                    1 -> ClickMode.forSingleClick
                    2 -> ClickMode.forDoubleClick
                    else -> ClickMode.forMultiClick
                }
                // If the handler rejects the position, the press is left unconsumed and no drag is
                // followed.
                if (strategy.isHandledUpIn(pointerChange.position, pass)) {
                    pointerChange.consume()
                    drag(pointerChange.id, ConfigTypeMatchAction(strategy, pass))
                }
            }
            processedEvent = awaitMatch(this)
        }
    }
}
