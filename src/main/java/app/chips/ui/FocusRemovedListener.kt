package app.chips.ui

import androidx.compose.runtime.DisposableEffectResult

class FocusRemovedListener(
    private val state: ChipState,
    private val chip: Chip,
    private val callback: (Boolean) -> Unit
) : DisposableEffectResult {
    // Reports false once the chip is no longer part of the state
    override fun dispose() {
        // contains uses equality, so an equal chip still in the list keeps the callback silent.
        if (!state.getChips().contains(chip)) {
            callback(false)
        }
    }
}
