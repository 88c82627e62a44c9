package app.chips.ui

import T3.c_2
import kotlinx.coroutines.CoroutineScope

internal class DelayedClearFocusLambda(
    private val requesterProvider: c_2,
    private val state: ChipState
) {

    suspend fun runSuspend(scope: CoroutineScope) {
        // Waits for FocusTiming first; the cast throws unless the provider returns a C.d_2.
        FocusTiming.awaitReady()
        val position = requesterProvider.a() as C.d_2
        C.c_2.a(position)
        state.focus()
    }
}
