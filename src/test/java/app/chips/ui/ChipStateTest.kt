/*
 * Tests ChipState's list editing, selection, focus index and focus state through its public calls.
 */
package app.chips.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChipStateTest {

    private val a = Chip("a")
    private val b = Chip("b")
    private val c = Chip("c")

    @Test
    fun addsRemovesSelectsAndFocuses() {
        val state = ChipState(listOf(a, b))
        state.addChip(c)
        state.selectChip(b)
        // Removing the selected b from [a, b, c] leaves [a, c], with c, which moved into b's index
        // 1, as the current chip.
        state.removeChip(b)
        assertEquals(listOf(a, c), state.getChips())
        assertEquals(c, state.currentChip())
        state.removeLastChip()
        assertEquals(listOf(a), state.getChips())
        state.focus()
        assertTrue(state.isFocused())
        // focusIndex sets the index when given an argument and reads it when called without one.
        state.focusIndex(0)
        assertEquals(0, state.focusIndex())
    }

    @Test
    fun removeChipMovesTheSelectionAsItsCommentsSay() {
        // With [a,b,c] and c selected: removing c selects b, removing a keeps c; both set focusIndex 1.
        val removedC = ChipState(listOf(a, b, c)).apply { selectChip(c); removeChip(c) }
        assertEquals(b, removedC.currentChip())
        assertEquals(1, removedC.focusIndex())
        assertFalse(removedC.canFocus())
        val removedA = ChipState(listOf(a, b, c)).apply { selectChip(c); removeChip(a) }
        assertEquals(listOf(b, c), removedA.getChips())
        assertEquals(c, removedA.currentChip())
        assertEquals(1, removedA.focusIndex())
        // The only chip goes without moving anything; an absent chip changes nothing.
        val only = ChipState(listOf(a)).apply { selectChip(a); removeChip(a); removeChip(b) }
        assertEquals(emptyList<Chip>(), only.getChips())
        assertEquals(a, only.currentChip())
        // With no chips left, the focus index is -1, while the removed a stays the current chip.
        assertEquals(-1, only.focusIndex())
    }

    @Test
    fun onlyAChipSelectionClearsTheFocusState() {
        val state = ChipState(listOf(a))
        state.focus()
        // Selecting null keeps the Focused state that focus() set; only selecting a chip resets it
        // to None.
        state.selectChip(null)
        assertEquals(FocusState.Focused, state.focusState())
        state.selectChip(a)
        assertEquals(FocusState.None, state.focusState())
    }
}
