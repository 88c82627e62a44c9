package app.chips.ui

import G0.G_2
import T3.c_2
import androidx.compose.ui.focus.i_2
import androidx.compose.ui.platform.T1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import u.D_2
import v0.K_2

/*
 * Pointer input handler: on tap, when enabled, focuses the field, clears the chip
 * selection and moves the text selection to the end of the text.
 */
internal class FocusModifierLambda(
    private val enabled: Boolean,
    private val focusJob: T1_2?,
    private val state: ChipState,
    private val textFieldValue: M0.O_2,
    private val onValueChange: (M0.O_2) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val requester: i_2,
    private val requesterProvider: c_2
) {

    suspend fun runSuspend(scope: K_2) {
        D_2.k(scope) { given0 ->
            runFocusAction(enabled, focusJob, scope, state, textFieldValue, onValueChange, coroutineScope, requester, requesterProvider, given0 as k0.f_2)
        }
    }

    private fun runFocusAction(
        enabled: Boolean,
        focusJob: T1_2?,
        layoutScope: K_2,
        state: ChipState,
        textFieldValue: M0.O_2,
        onValueChange: (M0.O_2) -> Unit,
        coroutineScope: CoroutineScope,
        requester: i_2,
        requesterProvider: c_2,
        f: k0.f_2
    ) {
        // A disabled field ignores taps entirely: no focus, selection or text change.
        if (!enabled) return

        // With a null focusJob, only the remaining steps run.
        focusJob?.a()
        runCatching { requester.f() }
        // The chip selection is cleared before state.focus() and before the text update.
        state.selectChip(null)
        state.focus()
        // Collapses the selection at the text's end: for "abc", length 3 puts the cursor at 3.
        onValueChange(M0.O_2.d(textFieldValue, null, G_2.a(textFieldValue.i().length), null, 5, null))
        // Launched on its own, so the tap handler does not suspend on it.
        coroutineScope.launch {
            val position = requesterProvider.a() as C.d_2
            C.c_2.a(position)
        }
    }
}
