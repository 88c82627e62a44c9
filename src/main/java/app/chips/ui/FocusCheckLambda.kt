/*
 * Connects a snapshotFlow over ChipState.currentChip() to the focused MutableState through two
 * layers: FilteredFocusFlow installs FilteredFocusCollector, which gates on the chip list, and
 * FocusValueSetter at the end writes each value that gets through. snapshotFlow emits only when
 * the Boolean result changes.
 */
package app.chips.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FocusCheckLambda(
    private val state: ChipState,
    private val focused: MutableState<Boolean>
) {
    // Writes whether a chip is selected into the focused state, but only while the state holds chips
    suspend fun runSuspend(scope: CoroutineScope) {
        FilteredFocusFlow(snapshotFlow { hasCurrentChip() }, state).collect(
            FocusValueSetter(focused)
        )
    }

    private fun hasCurrentChip(): Boolean {
        return state.currentChip() != null
    }

    class FocusValueSetter(private val focused: MutableState<Boolean>) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            focused.value = value
        }
    }

    class FilteredFocusFlow(private val flow: Flow<Boolean>, private val state: ChipState) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(FilteredFocusCollector(collector, state))
        }
    }

    class FilteredFocusCollector(private val downstream: FlowCollector<Boolean>, private val state: ChipState) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The list is checked at emit time, so a change seen while the list is empty is lost:
            // if the list later fills without currentChip() changing, nothing re-emits and focused
            // keeps its old value.
            if (!state.getChips().isEmpty()) {
                downstream.emit(value)
            }
        }
    }
}
