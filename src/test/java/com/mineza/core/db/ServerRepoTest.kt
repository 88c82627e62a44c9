/*
 * Base class for repository tests against a live server. serverDb is served over HTTP by
 * DoorServer, and UmAppDatabase_Repo over an empty client database is pointed at it. Tests put
 * rows in serverDb, then read through repo inside fromServer, which clears the client first so
 * that any answer must have come over HTTP. allPages drives a Paging 3 Pager over a paged source
 * until both ends are reached and returns everything it loaded.
 */
package com.mineza.core.db

import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.paging.PagingSource
import com.mineza.door.server.DoorServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Before
import repository.RepositoryConfig

/**
 * A server database served by DoorServer, and a repository over an empty client database that
 * asks it.
 */
abstract class ServerRepoTest {
    lateinit var serverDb: UmAppDatabase
    lateinit var clientDb: UmAppDatabase
    lateinit var server: DoorServer
    lateinit var repo: UmAppDatabase_Repo
    private val httpClient = HttpClient(CIO)

    @Before
    fun start() {
        serverDb = DbTest.inMemoryDb()
        clientDb = DbTest.inMemoryDb()
        server = DoorServer(serverDb, 0)
        repo = UmAppDatabase_Repo(database = UmAppDatabase_DoorWrapper(clientDb), unwrappedDatabase = clientDb,
            config = RepositoryConfig(endpoint = "http://127.0.0.1:${server.port}/", httpClient = httpClient,
                json = Json { encodeDefaults = true; ignoreUnknownKeys = true }, dbName = "client"))
    }

    @After
    fun stop() {
        // The server and the HTTP client close before the databases they use.
        server.close()
        httpClient.close()
        clientDb.close()
        serverDb.close()
    }

    /** The data of the first page (20 rows) that the source loads. */
    suspend fun <V : Any> PagingSource<Int, V>.firstPage(): List<V> =
        (load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page).data

    /** Every item that a Pager of 2-item pages over [source] shows, scrolled to both ends. */
    suspend fun <V : Any> allPages(source: () -> PagingSource<Int, V>): List<V> = coroutineScope {
        // This presenter ignores UI events; only its load states, indexed reads and snapshot are
        // used.
        val presenter = object : PagingDataPresenter<V>(coroutineContext) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<V>) = Unit
        }
        // collectLatest hands each new PagingData to the presenter and drops the one before it.
        val collecting = launch { Pager(PagingConfig(pageSize = 2), pagingSourceFactory = source).flow.collectLatest(presenter::collectFrom) }
        withTimeout(10_000) {
            while (true) {
                // Waits until refresh, append and prepend are all idle; first skips the initial
                // null state.
                val states = presenter.loadStateFlow.first { it != null && it.source.run { refresh is LoadState.NotLoading &&
                    append is LoadState.NotLoading && prepend is LoadState.NotLoading } }!!.source
                // Stops once both ends report endOfPaginationReached.
                if (states.append.endOfPaginationReached && states.prepend.endOfPaginationReached) break
                // Reading the first and last items makes the presenter load more at each end, as
                // scrolling would; the delay gives those loads time to start before the states are
                // checked again.
                presenter[0]
                presenter[presenter.size - 1]
                delay(50)
            }
        }
        // Cancelling the pager collection lets coroutineScope return, since it waits for its child
        // jobs.
        collecting.cancel()
        presenter.snapshot().items
    }

    /** What [read] answers over an emptied client database: only what the server sends. */
    suspend fun <T> fromServer(read: suspend () -> T): T {
        // Clearing right before the read means any row the read returns came from the server.
        clientDb.clearAllTables()
        return read()
    }
}
