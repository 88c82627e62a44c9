package app.cache

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PageCache(
	source: InteractionSource,
	private val offset: Offset,
) : InteractionSource {

	// Links every emitted press to its original one, so the matching release or cancel refers to the emitted press
	private val shiftedPresses = mutableMapOf<PressInteraction.Press, PressInteraction.Press>()

	override val interactions: Flow<Interaction> = source.interactions.map { interaction ->
		when (interaction) {
			// Presses are shifted and remembered
			is PressInteraction.Press -> shiftPress(interaction).also {
				// Keyed by the original press, because the later Release or Cancel carries only
				// that original.
				shiftedPresses[interaction] = it
			}
			// Forward press-originating events for the shifted press
			is PressInteraction.Release -> shiftedPresses.remove(interaction.press)?.let {
			    PressInteraction.Release(it)
			} ?: interaction
			is PressInteraction.Cancel -> shiftedPresses.remove(interaction.press)?.let {
			    PressInteraction.Cancel(it)
			} ?: interaction
			// All others are just forwarded
			else -> interaction
		}
	}

	/**
	 * Builds a new Press from the original position combined with offset.
	 */
	private fun shiftPress(p: PressInteraction.Press) = PressInteraction.Press(p.pressPosition + offset)
}
