package app.chips.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class ReleaseFocusLambda(private val requester: FocusRequester) {

    suspend fun runSuspend(scope: CoroutineScope) {
        // requester.requestFocus() runs only after awaitReady() returns; any exception from it is caught.
        FocusTiming.awaitReady()
        runCatching { requester.requestFocus() }
    }
}
