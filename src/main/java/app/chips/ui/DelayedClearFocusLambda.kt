package app.chips.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope

internal class DelayedClearFocusLambda(
    private val requesterProvider: () -> Any?,
    private val state: ChipState
) {

    @OptIn(ExperimentalFoundationApi::class)
    suspend fun runSuspend(scope: CoroutineScope) {
        // Waits for FocusTiming first; the cast throws unless the provider returns a BringIntoViewRequester.
        FocusTiming.awaitReady()
        (requesterProvider() as BringIntoViewRequester).bringIntoView()
        state.focus()
    }
}
