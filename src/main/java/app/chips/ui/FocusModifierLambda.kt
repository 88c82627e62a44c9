/*
 * Tap handling for the chip text field: runSuspend starts a tap detector, and each tap calls
 * runFocusAction with the values captured at construction, so a tap writes a selection based on
 * the textFieldValue held then, not a newer one.
 */
package app.chips.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * Pointer input handler: on tap, when enabled, focuses the field, clears the chip
 * selection and moves the text selection to the end of the text.
 */
internal class FocusModifierLambda(
    private val enabled: Boolean,
    private val keyboard: SoftwareKeyboardController?,
    private val state: ChipState,
    private val textFieldValue: TextFieldValue,
    private val onValueChange: (TextFieldValue) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val requester: FocusRequester,
    private val requesterProvider: () -> Any?
) {

    /**
     * detectTapGestures suspends while gestures are processed, so this call does not return while
     * the pointer input stays active.
     */
    suspend fun runSuspend(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { offset ->
            runFocusAction(enabled, keyboard, scope, state, textFieldValue, onValueChange, coroutineScope, requester, requesterProvider, offset)
        })
    }

    @OptIn(ExperimentalFoundationApi::class)
    private fun runFocusAction(
        enabled: Boolean,
        keyboard: SoftwareKeyboardController?,
        layoutScope: PointerInputScope,
        state: ChipState,
        textFieldValue: TextFieldValue,
        onValueChange: (TextFieldValue) -> Unit,
        coroutineScope: CoroutineScope,
        requester: FocusRequester,
        requesterProvider: () -> Any?,
        offset: Offset
    ) {
        if (!enabled) return

        // With a null keyboard, only the remaining steps run.
        keyboard?.show()
        // A failed focus request is caught, so the chip and text updates below still run.
        runCatching { requester.requestFocus() }
        state.selectChip(null)
        state.focus()
        // Example: text "abc" gives TextRange(3), a cursor after the last character; the text
        // itself is copied unchanged.
        onValueChange(textFieldValue.copy(selection = TextRange(textFieldValue.text.length)))
        // The cast and bringIntoView run later in this coroutine, so a failing cast surfaces
        // there, not in the tap handler.
        coroutineScope.launch {
            (requesterProvider() as BringIntoViewRequester).bringIntoView()
        }
    }
}
