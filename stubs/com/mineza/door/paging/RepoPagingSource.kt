// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.mineza.door.DoorDatabaseRepository

/**
 * A paging source over a local offset-keyed source that runs [fetch] for each load (it stores the
 * server's page locally and answers whether it was the last), then answers the load from the local
 * source: pages after it follow while the server says more follow, and end where it says its last
 * page was.
 */
@Suppress("UNUSED_PARAMETER")
class RepoPagingSource<Value : Any>(
    repo: DoorDatabaseRepository,
    pathInContext: String,
    private val localSourceFactory: PagingSource<Int, Value>,
    private val fetch: suspend (PagingSource.LoadParams<Int>) -> Boolean,
) : PagingSource<Int, Value>() {

    init {
        localSourceFactory.registerInvalidatedCallback { invalidate() }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        val endOfPaging = fetch(params)
        val page = localSourceFactory.load(params)
        // The server answers a prepend as the page from its key on, which says nothing of the pages before.
        if(page !is LoadResult.Page || params is LoadParams.Prepend) return page
        return if(endOfPaging) {
            LoadResult.Page(page.data, page.prevKey, null, page.itemsBefore, page.itemsAfter.takeIf { it == LoadResult.Page.COUNT_UNDEFINED } ?: 0)
        }else {
            LoadResult.Page(page.data, page.prevKey, page.nextKey ?: ((params.key ?: 0) + page.data.size).takeIf { page.data.isNotEmpty() },
                page.itemsBefore, page.itemsAfter)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        localSourceFactory.getRefreshKey(state)

}
