/*
 * Tests the chips UI's flow collectors, filters and dispose listener by calling them directly with
 * flowOf, hand-built ChipState values and FocusRequesters that are in no composition. Each test
 * feeds values to a collector or filter, then reads what it wrote to check which inputs got
 * through: a MutableState, the ChipState focus index, or calls recorded by callbacks. Order
 * matters where the state changes between two collects of the same flow, as the chip added in the
 * first test shows.
 */
package app.chips.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CollectorsTest {

    private val a = Chip("a")
    private val b = Chip("b")

    @Test
    fun filtersPassOnlyWhatTheirRulesLetThrough() = runBlocking {
        val indices = mutableListOf<Int>()
        // With input -1, 0, -2, only -1 is dropped, so 0 and -2 both reach the list.
        flowOf(-1, 0, -2).collect(NonNegativeIndexFlow(FlowCollector { indices.add(it) }))
        assertEquals(listOf(0, -2), indices)
        // Of the two lists emitted, only the empty one comes out, so the result is a list holding
        // one empty list.
        assertEquals(listOf(emptyList<Chip>()), EmptyListFlow(flowOf(listOf(a), emptyList())).toList())
        // A selection reaches focused only while the state holds chips.
        val state = ChipState(emptyList())
        val focused = mutableStateOf(false)
        // The filter checks the state when the flow is collected, so collecting the same flow
        // again after addChip lets the true value through.
        val flow = FocusCheckLambda.FilteredFocusFlow(flowOf(true), state)
        flow.collect(FocusCheckLambda.FocusValueSetter(focused))
        assertFalse(focused.value)
        state.addChip(a)
        flow.collect(FocusCheckLambda.FocusValueSetter(focused))
        assertTrue(focused.value)
    }

    @Test
    fun focusIndexCollectorReportsInRangeValuesAndAlwaysResets() = runBlocking {
        val state = ChipState(listOf(a, b))
        val reported = mutableListOf<Any?>()
        var noChip = 0
        // Requesters not in any composition: their throw is caught.
        val collector = FocusIndexCollector(listOf(a, b), this, { reported.add(it) }, { noChip++ }, state,
            listOf(FocusRequester(), FocusRequester()))
        // Index 5 is out of range for two chips, and it is set first so the reset to -1 below can
        // be seen.
        state.focusIndex(5)
        // Emitting 1 reports "b", the second chip; emitting 5 reports nothing because it is out of
        // range.
        collector.emit(1)
        collector.emit(5)
        assertEquals(listOf<Any?>("b"), reported)
        // Both emits end with the focus index back at -1, whether or not a value was reported.
        assertEquals(-1, state.focusIndex())
        // With no chips, emitting 0 calls the no-chip callback once instead of reporting anything.
        FocusIndexCollector(emptyList(), this, { reported.add(it) }, { noChip++ }, state, emptyList()).emit(0)
        assertEquals(1, noChip)
    }

    @Test
    fun focusCollectorsAndRemovedListener() = runBlocking {
        val cleared = mutableListOf<Boolean>()
        // This stub records the force flag of each clearFocus call and never moves focus.
        val focusManager = object : FocusManager {
            override fun clearFocus(force: Boolean) { cleared.add(force) }
            override fun moveFocus(focusDirection: FocusDirection) = false
        }
        val stateCollector = FocusStateCollector(this, focusManager, FocusRequester())
        // None and Focused leave focus alone, so no clearFocus call is recorded.
        stateCollector.emit(FocusState.None)
        stateCollector.emit(FocusState.Focused)
        assertEquals(emptyList<Boolean>(), cleared)
        // Unfocused clears focus; freeFocus on a requester outside any composition throws.
        assertThrows(IllegalStateException::class.java) { runBlocking { stateCollector.emit(FocusState.Unfocused) } }
        // The non-forced clearFocus call was recorded before freeFocus threw.
        assertEquals(listOf(false), cleared)
        // Any chip list leaves focused false, even when focusing the text throws.
        val focused = mutableStateOf(true)
        ClearFocusCollector(focused, this, FocusRequester()).emit(emptyList())
        assertFalse(focused.value)
        // Only a chip no longer in the state (by equality) reports false.
        val calls = mutableListOf<Boolean>()
        val state = ChipState(listOf(a))
        // Chip("a") is a new instance equal to the state's chip, so it counts as present and
        // reports nothing; b was never in the state and reports false.
        FocusRemovedListener(state, Chip("a")) { calls.add(it) }.dispose()
        FocusRemovedListener(state, b) { calls.add(it) }.dispose()
        assertEquals(listOf(false), calls)
    }
}
