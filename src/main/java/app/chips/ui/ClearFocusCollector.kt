package app.chips.ui

import T.q0
import androidx.compose.ui.focus.i_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ClearFocusCollector(
    private val focused: q0,
    private val scope: CoroutineScope,
    private val requester: i_2
) : FlowCollector<List<Chip>> {

    // FlowCollector.emit
    override suspend fun emit(value: List<Chip>) {
        onChipsChanged(value)
    }

    private suspend fun onChipsChanged(list: List<Chip>) {
        // The cast throws unless focused holds a Boolean.
        val focusedValue = focused.getValue() as Boolean
        if (focusedValue) {
            runCatching {
                requester.f()
            }
        }
        // Runs even when requester.f() throws, so every chip-list change leaves focused false.
        focused.setValue(false)
    }
}
