package app.chips.ui

import T.I_2

class FocusRemovedListener(
    private val state: ChipState,
    private val chip: Chip,
    private val callback: (Boolean) -> Unit
) : I_2 {
    // Reports false once the chip is no longer part of the state
    override fun c() {
        // contains uses equality, so an equal chip still in the list keeps the callback silent.
        if (!state.chips.contains(chip)) {
            callback(false)
        }
    }
}
