package app.chips.ui

import androidx.compose.ui.focus.i_2
import kotlinx.coroutines.CoroutineScope

internal class ReleaseFocusLambda(private val requester: i_2) {

    suspend fun runSuspend(scope: CoroutineScope) {
        // requester.f() runs only after awaitReady() returns; any exception from it is caught.
        FocusTiming.awaitReady()
        runCatching { requester.f() }
    }
}
