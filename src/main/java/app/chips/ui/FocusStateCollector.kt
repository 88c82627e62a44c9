package app.chips.ui

import androidx.compose.ui.focus.i_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class FocusStateCollector(
    private val scope: CoroutineScope,
    private val focusTarget: j0.f_2,
    private val requester: i_2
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
                // An exception from requester.f() is caught here, so it does not end collection.
                runCatching { requester.f() }
            }
            FocusState.Unfocused -> {
                // Neither this call nor requester.d() is wrapped, so a throw in either ends
                // collection.
                j0.e.a(focusTarget, false, 1, null)
                requester.d()
            }
        }
    }
}
