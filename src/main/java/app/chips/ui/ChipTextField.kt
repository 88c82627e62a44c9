/*
 * Composes a row of chips from a ChipState, followed by a BasicTextField, and keeps focus between
 * them in step with that state. Four LaunchedEffects watch the state through snapshotFlow: its
 * focus state, its live chip list, a check rerun whenever the chips change, and its focus index,
 * which goes to a collector holding the current chips and one FocusRequester per chip. Pointer
 * input on the enclosing Box restarts when enabled or the text value changes. PlaceablesLayout
 * measures the three children.
 */
package app.chips.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.launch

/**
 * The state's chips, each with its X button, followed by a text field.
 * onChipSelected gets the value of the chip that a focus index moves focus to.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChipTextField(
    state: ChipState,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onChipSelected: (Any?) -> Unit = {},
    chipContent: @Composable (Chip) -> Unit = ComposableSingletons.itemSlotOne,
    decorationBox: @Composable (@Composable () -> Unit) -> Unit = ComposableSingletons.textFieldSlotOne
) {
    // Bound to this composition and cancelled when ChipTextField leaves it; handed to the pointer
    // handler.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // The text field's requester, shared with the focus-state collector, the clear-focus collector
    // and the pointer handler.
    val requester = remember { FocusRequester() }
    val bringIntoView = remember { BringIntoViewRequester() }
    val requesterProvider = { bringIntoView }
    // Whether a chip holds the focus
    val focused = remember { mutableStateOf(false) }
    val chips = state.getChips()
    // One requester per chip at the same index, rebuilt when chips changes, so requesters[index]
    // below stays in step with the list.
    val requesters = remember(chips) { chips.map { FocusRequester() } }

    // Keyed on state only, so it keeps running across chip changes and restarts only for a new
    // ChipState.
    LaunchedEffect(state) {
        // snapshotFlow emits only when the read result differs from the last one, so the collector
        // sees changes rather than every recomposition.
        snapshotFlow { state.focusState() }.collect(FocusStateCollector(this, focusManager, requester))
    }
    LaunchedEffect(state) {
        // Unlike the composed chips value, this reads the state's chip list live on each snapshot
        // change.
        EmptyListFlow(snapshotFlow { state.getChips() }).collect(ClearFocusCollector(focused, this, requester))
    }
    // Restarted with the chips, so a removed chip's false gives way while another chip stays selected.
    LaunchedEffect(state, chips) {
        FocusCheckLambda(state, focused).runSuspend(this)
    }
    // Keyed on chips, so the collector always holds the current list and requesters; the old
    // collector is cancelled with the old effect.
    LaunchedEffect(chips) {
        // With no chip to focus, the text takes the focus.
        val collector = FocusIndexCollector(chips, this, onChipSelected, {
            // Launched as a child of this effect, so a pending clear is cancelled when the chips
            // change.
            launch { DelayedClearFocusLambda(requesterProvider, state).runSuspend(this) }
        }, state, requesters)
        snapshotFlow { state.focusIndex() }.collect(NonNegativeIndexFlow(collector))
    }

    // Taps beside the text and the chips; the text field handles the taps on itself.
    Box(modifier.pointerInput(enabled, value) {
        // A fresh handler is installed whenever enabled or value changes, so it never acts on
        // stale text.
        FocusModifierLambda(enabled, keyboard, state, value, onValueChange, scope, requester, requesterProvider)
            .runSuspend(this)
    }) {
        Layout({
            Row {
                chips.forEachIndexed { index, chip ->
                    Row(Modifier.focusRequester(requesters[index]).focusable()) {
                        chipContent(chip)
                        InputChip(state, chip)
                    }
                    // The selected chip takes the focus.
                    if (chip == state.currentChip()) {
                        // Keyed on chip, so it runs once per selection rather than on each
                        // recomposition.
                        LaunchedEffect(chip) { ReleaseFocusLambda(requesters[index]).runSuspend(this) }
                    }
                    // The listener is this effect's dispose result, so it runs when the chip
                    // leaves composition or changes, and its callback writes focused.
                    DisposableEffect(chip) { FocusRemovedListener(state, chip) { focused.value = it } }
                }
            }
            // Carries the shared requester and the bring-into-view requester, so the effects above
            // can focus it and scroll it into view.
            BasicTextField(
                value,
                onValueChange,
                Modifier.focusRequester(requester).bringIntoViewRequester(bringIntoView),
                enabled,
                decorationBox = decorationBox
            )
            // PlaceablesLayout lays out three parts: the chips, the text and this empty end.
            Box {}
        }, measurePolicy = PlaceablesLayout)
    }
}
