/*
 * Holds one suspend helper that resumes once the next frame is produced.
 */
package app.chips.ui

import androidx.compose.runtime.withFrameNanos

internal object FocusTiming {
    // Waits for the next frame, so that a node composed just now can take focus.
    suspend fun awaitReady() {
        withFrameNanos { }
    }
}
