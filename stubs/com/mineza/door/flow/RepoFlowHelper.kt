// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.flow

import com.mineza.door.DoorDatabaseRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

@Suppress("UNUSED_PARAMETER")
class RepoFlowHelper(repo: DoorDatabaseRepository) {

    /**
     * The local flow; when it is collected, [fetchOnRemote] runs first (it stores what the server
     * has), then the local rows are emitted.
     */
    fun <T> asRepoFlow(localSourceFactory: Flow<T>, fetchOnRemote: suspend () -> Unit): Flow<T> =
        localSourceFactory.onStart { fetchOnRemote() }

}
