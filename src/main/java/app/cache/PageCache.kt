package app.cache

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PageCache(
	source: InteractionSource,
	private val maxAgeMillis: Offset,
) : InteractionSource {

	// Links every emitted press to its original one, so the matching release or cancel refers to the emitted press
	private val pages = mutableMapOf<PressInteraction.Press, PressInteraction.Press>()

	override val interactions: Flow<Interaction> = source.interactions.map { request ->
		when (request) {
			// Presses are shifted and remembered
			is PressInteraction.Press -> rewrapPage(request).also {
				// Keyed by the original press, because the later Release or Cancel carries only
				// that original.
				pages[request] = it
			}
			// Forward press-originating events for the shifted press
			is PressInteraction.Release -> pages.remove(request.press)?.let {
			    PressInteraction.Release(it)
			} ?: request
			is PressInteraction.Cancel -> pages.remove(request.press)?.let {
			    PressInteraction.Cancel(it)
			} ?: request
			// All others are just forwarded
			else -> request
		}
	}

	/**
	 * Builds a new Press from the original position combined with maxAgeMillis.
	 */
	private fun rewrapPage(p: PressInteraction.Press) = PressInteraction.Press(p.pressPosition + maxAgeMillis)
}
