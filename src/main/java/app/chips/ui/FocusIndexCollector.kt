/*
 * Turns requested chip focus indices into a focus move to a chip's FocusRequester and a report of
 * that chip's value, then sets ChipState's index back to -1 after each emission.
 */
package app.chips.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class FocusIndexCollector(
    private val chips: List<Chip>,
    private val coroutineScope: CoroutineScope,
    private val onChipSelected: (Any?) -> Unit,
    private val onNoChip: () -> Unit,
    private val state: ChipState,
    private val focusRequesters: List<FocusRequester>
) : FlowCollector<Int> {

    // FlowCollector.emit
    override suspend fun emit(value: Int) {
        onFocusIndex(value)
    }

    private suspend fun onFocusIndex(index: Int) {
        if (index in chips.indices) {
            runCatching {
                // focusRequesters is read by chip index, so it must line up with chips; any throw
                // here, even out of bounds, is swallowed.
                focusRequesters[index].requestFocus()
            }
            onChipSelected(chips[index].value)
        } else if (index != -1) {
            // Out of range: focus the last chip, or report that there is none
            if (chips.isNotEmpty()) {
                runCatching {
                    focusRequesters[chips.size - 1].requestFocus()
                }
            } else {
                onNoChip()
            }
        }
        // Example: index 5 with three chips focuses the requester at index 2 before this reset.
        state.focusIndex(-1)
    }
}
