/*
 * Holds the chip list and the selection and focus data for a chip input. Most of it lives in
 * Compose snapshot state, so composables that read it recompose when it changes. Edits replace the
 * whole list instead of changing it in place. removeChip moves the selection off a chip before
 * dropping it. active and canFocus are plain fields, so changing them does not trigger
 * recomposition.
 */
package app.chips.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

class ChipState(chips: List<Chip>) {

    val initialChips: List<Chip> = chips

    private val selectedChip = mutableStateOf<Chip?>(null)
    /**
     * -1 means nothing is selected. selectChip stores the result of indexOfFirst, which is also -1
     * for a null or absent chip.
     */
    private val selectedIndex = mutableIntStateOf(-1)
    private val focusIndex = mutableIntStateOf(-1)
    private var canFocus = true
    private val focusState = mutableStateOf(FocusState.None)
    private val chipsState = mutableStateOf(chips)
    private var active = false

    fun addChip(chip: Chip) {
        val chipList = getChips().toMutableList()
        chipList.add(chip)
        chipsState.value = chipList
    }

    fun removeLastChip() {
        // Keeps every chip but the last. On an empty list, subList(0, -1) throws.
        chipsState.value = getChips().subList(0, getChips().size - 1)
    }

    fun getChips(): List<Chip> {
        return chipsState.value
    }

    fun setChips(chips: List<Chip>) {
        chipsState.value = chips
    }

    fun focus() {
        focusState(FocusState.Focused)
    }

    fun isActive(): Boolean {
        return active
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun selectChip(chip: Chip?) {
        // Selecting a real chip clears text focus, while null only clears the selection.
        if (chip != null) {
            focusState(FocusState.None)
        }
        currentChip(chip)
        getChips().indexOfFirst { it == chip }.let {
            selectedIndex(it)
        }
    }

    fun currentChip(): Chip? {
        return selectedChip.value
    }

    private fun currentChip(chip: Chip?) {
        selectedChip.value = chip
    }

    private fun selectedIndex(index: Int) {
        selectedIndex.intValue = index
    }

    fun focusIndex(): Int {
        return focusIndex.intValue
    }

    fun focusIndex(index: Int) {
        focusIndex.intValue = index
    }

    fun canFocus(): Boolean {
        return canFocus
    }

    fun canFocus(can: Boolean) {
        canFocus = can
    }

    fun focusState(): FocusState {
        return focusState.value
    }

    fun focusState(state: FocusState) {
        focusState.value = state
    }

    fun isFocused(): Boolean {
        return focusState() == FocusState.Focused
    }

    fun removeChip(chip: Chip) {
        val chipList = getChips().toMutableList()
        var index = chipList.indexOf(chip)
        if (index == -1) {
            return
        }
        // Selection is looked up and moved on the old list, before the chip is dropped below.
        val currentIndex = chipList.indexOf(currentChip())
        // Case where the selected chip is last and not first, e.g. [a,b,c] with c selected:
        // removing c selects b, removing a or b keeps c. Either way the focus index becomes 1 and
        // canFocus is switched off.
        if (currentIndex == chipList.lastIndex && currentIndex > 0) {
            if (index == chipList.lastIndex) {
                selectChip(chipList[--index])
            }
            canFocus = false
            focusIndex(currentIndex - 1)
        } else if (chip == currentChip() && index < chipList.lastIndex) {
            selectChip(chipList[index + 1])
        }

        chipList.remove(chip)
        chipsState.value = chipList
    }


}
