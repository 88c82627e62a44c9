/*
 * Tests that PageCache re-emits its source's interactions with each press moved by its offset, so
 * (1, 2) plus (5, 5) becomes (6, 7). A Release or Cancel must carry the moved press object, while
 * a release of a press it never saw, and any other interaction, passes through unchanged.
 */
package app.cache

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class PageCacheTest {

    private val source = MutableInteractionSource()
    private val press = PressInteraction.Press(Offset(1f, 2f))

    private fun emitted(vararg interactions: PressInteraction) = runBlocking {
        // UNDISPATCHED runs the collector up to its first suspension at once, so it is subscribed
        // before the emits below. MutableInteractionSource keeps no replay, so anything emitted
        // earlier would be missed.
        val out = async(start = CoroutineStart.UNDISPATCHED) {
            PageCache(source, Offset(5f, 5f)).interactions.take(interactions.size + 1).toList()
        }
        interactions.forEach { source.emit(it) }
        // The trailing hover fills the extra slot of take(size + 1), which ends collection.
        source.emit(HoverInteraction.Enter())
        out.await()
    }

    @Test
    fun shiftsAPressAndItsRelease() {
        val out = emitted(press, PressInteraction.Release(press))
        val shifted = out[0] as PressInteraction.Press
        assertEquals(Offset(6f, 7f), shifted.pressPosition)
        assertSame(shifted, (out[1] as PressInteraction.Release).press)
        assertEquals(HoverInteraction.Enter::class, out[2]::class)
    }

    @Test
    fun cancelRefersToTheShiftedPressAndUnknownReleasesPassUnchanged() {
        val unknown = PressInteraction.Release(PressInteraction.Press(Offset.Zero))
        val out = emitted(press, PressInteraction.Cancel(press), unknown)
        assertSame(out[0], (out[1] as PressInteraction.Cancel).press)
        assertSame(unknown, out[2])
    }
}
