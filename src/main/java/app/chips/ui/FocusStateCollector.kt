package app.chips.ui

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class FocusStateCollector(
    private val scope: CoroutineScope,
    private val focusManager: FocusManager,
    private val requester: FocusRequester
) : FlowCollector<FocusState> {

    // FlowCollector.emit
    override suspend fun emit(value: FocusState) {
        onFocusStateChanged(value)
    }

    private suspend fun onFocusStateChanged(focusState: FocusState) {
        when (focusState) {
            FocusState.None -> {
                // nothing
            }
            FocusState.Focused -> {
                // An exception from requester.requestFocus() is caught here, so it does not end collection.
                runCatching { requester.requestFocus() }
            }
            FocusState.Unfocused -> {
                // Neither this call nor requester.freeFocus() is wrapped, so a throw in either ends
                // collection.
                focusManager.clearFocus()
                requester.freeFocus()
            }
        }
    }
}
