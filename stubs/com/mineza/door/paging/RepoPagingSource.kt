// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.mineza.door.DoorDatabaseRepository

/**
 * A paging source that runs [fetch] for each load (it stores the server's page locally and answers
 * whether it was the last), then answers the load from the local source.
 */
@Suppress("UNUSED_PARAMETER")
class RepoPagingSource<Key : Any, Value : Any>(
    repo: DoorDatabaseRepository,
    pathInContext: String,
    private val localSourceFactory: PagingSource<Key, Value>,
    private val fetch: suspend (PagingSource.LoadParams<Key>) -> Boolean,
) : PagingSource<Key, Value>() {

    init {
        localSourceFactory.registerInvalidatedCallback { invalidate() }
    }

    override suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value> {
        fetch(params)
        return localSourceFactory.load(params)
    }

    override fun getRefreshKey(state: PagingState<Key, Value>): Key? =
        localSourceFactory.getRefreshKey(state)

}
