/*
 * Flow collector for chip-list changes that reacts only to the shared focused flag: when it is
 * true, it asks the FocusRequester for focus, then clears the flag on each emission.
 */
package app.chips.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ClearFocusCollector(
    private val focused: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val requester: FocusRequester
) : FlowCollector<List<Chip>> {

    // FlowCollector.emit
    override suspend fun emit(value: List<Chip>) {
        onChipsChanged(value)
    }

    private suspend fun onChipsChanged(list: List<Chip>) {
        if (focused.value) {
            // Failures are dropped here, so collection of the flow goes on.
            runCatching {
                requester.requestFocus()
            }
        }
        // Runs even when requester.requestFocus() throws, so every chip-list change leaves focused false.
        focused.value = false
    }
}
