/*
 * Serves xAPI statement queries by pairing local StatementDao queries with GET requests to server
 * routes named "StatementDao/<method>". Three paged queries wrap the local PagingSource in
 * RepoPagingSource and fetch one server page per load. Two flow queries hand the local flow and a
 * fetch lambda to the shared RepoFlowHelper, and one suspend query fetches first and then reads
 * locally. Every server reply is passed to replicateResponse with _db, while results always come
 * from _dao. getStatementsForClazz makes no request, and insertStatements writes locally inside
 * withDoorTransactionAsync.
 */
package com.mineza.core.db.dao.xapi

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.lib.db.composites.PersonWithAttemptsSummary
import com.mineza.lib.db.composites.SessionSummary
import com.mineza.lib.db.composites.StatementWithDetail
import com.mineza.lib.db.composites.StudentResult
import com.mineza.lib.db.composites.VerbDescription
import com.mineza.lib.db.entities.xapi.StatementEntity
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.flow.RepoFlowHelper
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import io.github.aakira.napier.Napier
import com.mineza.door.paging.RepoPagingSource
import com.mineza.door.paging.isEndOfPaging
import com.mineza.door.replication.replicateResponse
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.door.http.addRepoHeaders
import com.mineza.door.http.setPagingParams
import com.mineza.door.ext.setRepoUrl

/**
 * Repository form of StatementDao: each read first asks the server, writes the reply into the
 * local database, and then serves the rows from _dao, so callers always get local data. The
 * timeOffset property is not read in this class.
 */
class StatementDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: StatementDao,
    val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String,
) : StatementDao() {
    /**
     * Both flow-returning queries go through helper.asRepoFlow. That pairs the local flow with its
     * server pull.
     */
    val helper = RepoFlowHelper(_repo)
    /**
     * The local PagingSource is built once, when this method runs, from the same four arguments
     * sent to the server. RepoPagingSource then calls the trailing lambda with each load's
     * loadParams.
     */
    override fun findPersonsWithAttempts(
        contentEntryUid: Long,
        accountPersonUid: Long,
        searchText: String?,
        sortOrder: Int): PagingSource<Int, PersonWithAttemptsSummary> =
        RepoPagingSource(
            repo = _repo,
            pathInContext="StatementDao/findPersonsWithAttempts",
            localSourceFactory = _dao.findPersonsWithAttempts(contentEntryUid,accountPersonUid,searchText,sortOrder)
        ) { loadParams ->
            // Failures are logged, then rethrown to the paging source
            try {
                // The request is built fresh on every page load, so a retry or next page always
                // repeats the full query alongside the new paging values.
                val response = _httpClient.get {
                    // The server path must match pathInContext above, so the remote page and the
                    // local source answer the same query.
                    setRepoUrl(_repo.config, "StatementDao/findPersonsWithAttempts")
                    addRepoHeaders(_repo)
                    // "no-store" is the standard HTTP directive telling caches not to keep this
                    // reply, so each load reaches the server instead of a stored copy.
                    header("cache-control", "no-store")
                    // Each argument is JSON-encoded before being sent. For example,
                    // contentEntryUid 42 becomes the text 42.
                    parameter("contentEntryUid", _repo.config.json.encodeToString(Long.serializer(), contentEntryUid))
                    parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                    // The nullable serializer lets a null searchText be sent as the JSON literal
                    // null. A value such as ab is sent with its quotes, as "ab".
                    parameter("searchText", _repo.config.json.encodeToString(String.serializer().nullable, searchText))
                    parameter("sortOrder", _repo.config.json.encodeToString(Int.serializer(), sortOrder))
                    // The key is Int? because a Paging 3 load key can be null, for example on the
                    // first refresh. The nullable serializer lets that null key be encoded too.
                    setPagingParams(_repo.config.json, Int.serializer().nullable, loadParams)
                }
                // Replication has to come before isEndOfPaging, so rows from this page are already
                // local when the paging factory reloads from localSourceFactory.
                replicateResponse(_db, response, _repo.config.json)
                // As the lambda's last expression, this result is what RepoPagingSource receives
                // from a successful load.
                isEndOfPaging(response)
            } catch (e: Exception) {
                // The message is passed as a lambda, so it is built only if Napier actually logs
                // at error level.
                Napier.e(e, "DoorLog") {
                    "$_repo: repoHttpRequestWithFallback: exception for StatementDao/findPersonsWithAttempts"
                }
                // Without this rethrow, a failed request would end the lambda with no result, and
                // the page load could not tell failure from success.
                throw e
            }
        }

    /**
     * This follows the same load pattern as findPersonsWithAttempts, with personUid added to the
     * local query and to the server parameters.
     */
    override fun findSessionsByPersonAndContent(
        contentEntryUid: Long,
        personUid: Long,
        accountPersonUid: Long,
        sortOrder: Int): PagingSource<Int, SessionSummary> =
        RepoPagingSource(
            repo = _repo,
            pathInContext="StatementDao/findSessionsByPersonAndContent",
            localSourceFactory = _dao.findSessionsByPersonAndContent(contentEntryUid,personUid,accountPersonUid,sortOrder)
        ) { loadParams ->
            // Failures are logged, then rethrown to the paging source
            try {
                val response = _httpClient.get {
                    setRepoUrl(_repo.config, "StatementDao/findSessionsByPersonAndContent")
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("contentEntryUid", _repo.config.json.encodeToString(Long.serializer(), contentEntryUid))
                    parameter("personUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                    parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                    parameter("sortOrder", _repo.config.json.encodeToString(Int.serializer(), sortOrder))
                    setPagingParams(_repo.config.json, Int.serializer().nullable, loadParams)
                }
                // Replication again comes before isEndOfPaging, so this page's rows are local
                // before the source reloads.
                replicateResponse(_db, response, _repo.config.json)
                isEndOfPaging(response)
            } catch (e: Exception) {
                Napier.e(e, "DoorLog") {
                    "$_repo: repoHttpRequestWithFallback: exception for StatementDao/findSessionsByPersonAndContent"
                }
                throw e
            }
        }

    /**
     * All eight arguments go both to the local query and to the server, so local filtering and
     * remote paging agree.
     */
    override fun findStatementsBySession(
        registrationHi: Long,
        registrationLo: Long,
        accountPersonUid: Long,
        selectedPersonUid: Long,
        contentEntryUid: Long,
        searchText: String,
        sortOrder: Int,
        deSelectedVerbUids: List<Long>): PagingSource<Int, StatementWithDetail> =
        RepoPagingSource(
            repo = _repo,
            pathInContext="StatementDao/findStatementsBySession",
            localSourceFactory = _dao.findStatementsBySession(registrationHi,registrationLo,accountPersonUid,selectedPersonUid,contentEntryUid,searchText,sortOrder,deSelectedVerbUids)
        ) { loadParams ->
            // Failures are logged, then rethrown to the paging source
            try {
                val response = _httpClient.get {
                    setRepoUrl(_repo.config, "StatementDao/findStatementsBySession")
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    // registrationHi and registrationLo are sent as two separate JSON longs, each
                    // encoded on its own.
                    parameter("registrationHi", _repo.config.json.encodeToString(Long.serializer(), registrationHi))
                    parameter("registrationLo", _repo.config.json.encodeToString(Long.serializer(), registrationLo))
                    parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                    parameter("selectedPersonUid", _repo.config.json.encodeToString(Long.serializer(), selectedPersonUid))
                    parameter("contentEntryUid", _repo.config.json.encodeToString(Long.serializer(), contentEntryUid))
                    // Here searchText is non-null, so the plain String serializer always sends a
                    // quoted JSON string. An empty search becomes "".
                    parameter("searchText", _repo.config.json.encodeToString(String.serializer(), searchText))
                    parameter("sortOrder", _repo.config.json.encodeToString(Int.serializer(), sortOrder))
                    // The list is sent as one JSON array parameter. For example, listOf(3L, 7L)
                    // becomes [3,7], and an empty list becomes [].
                    parameter("deSelectedVerbUids", _repo.config.json.encodeToString(ListSerializer(Long.serializer()), deSelectedVerbUids))
                    setPagingParams(_repo.config.json, Int.serializer().nullable, loadParams)
                }
                replicateResponse(_db, response, _repo.config.json)
                isEndOfPaging(response)
            } catch (e: Exception) {
                Napier.e(e, "DoorLog") {
                    "$_repo: repoHttpRequestWithFallback: exception for StatementDao/findStatementsBySession"
                }
                throw e
            }
        }

    /**
     * No server request is made here, so the result is only what the local database already holds
     * for these arguments.
     */
    override suspend fun getStatementsForClazz(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long): List<StatementEntity> =
        _dao.getStatementsForClazz(clazzUid,studentPersonUids,accountPersonUid)

    /**
     * The local flow is created right away, while fetchOnRemote runs only when RepoFlowHelper
     * calls it. No paging values are sent for this query.
     */
    override fun findStatusForStudentsInClazzAsFlow(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long): Flow<List<StudentResult>> =
        helper.asRepoFlow(
            localSourceFactory = _dao.findStatusForStudentsInClazzAsFlow(clazzUid,studentPersonUids,accountPersonUid),
            fetchOnRemote = {
                // Failures are only logged; the local flow keeps emitting
                try {
                    val response = _httpClient.get {
                        setRepoUrl(_repo.config, "StatementDao/findStatusForStudentsInClazzAsFlow")
                        addRepoHeaders(_repo)
                        header("cache-control", "no-store")
                        parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                        // studentPersonUids is sent as one JSON array, for example [5,9]. An empty
                        // list is sent as [].
                        parameter("studentPersonUids", _repo.config.json.encodeToString(ListSerializer(Long.serializer()), studentPersonUids))
                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                    }
                    // Nothing is returned from this lambda. New rows reach the caller only through
                    // the local flow after replicateResponse writes them.
                    replicateResponse(_db, response, _repo.config.json)
                } catch (e: Exception) {
                    Napier.e(e, "DoorLog") {
                        "$_repo: repoHttpRequestWithFallback: exception for StatementDao/findStatusForStudentsInClazzAsFlow"
                    }
                }
            }
        )

    /**
     * This works like findStatusForStudentsInClazzAsFlow, with no sort or paging values. The local
     * flow and the server request use the same four arguments.
     */
    override fun getUniqueVerbsForSession(
        registrationHi: Long,
        registrationLo: Long,
        selectedPersonUid: Long,
        contentEntryUid: Long): Flow<List<VerbDescription>> =
        helper.asRepoFlow(
            localSourceFactory = _dao.getUniqueVerbsForSession(registrationHi,registrationLo,selectedPersonUid,contentEntryUid),
            fetchOnRemote = {
                // Failures are only logged; the local flow keeps emitting
                try {
                    val response = _httpClient.get {
                        setRepoUrl(_repo.config, "StatementDao/getUniqueVerbsForSession")
                        addRepoHeaders(_repo)
                        header("cache-control", "no-store")
                        parameter("registrationHi", _repo.config.json.encodeToString(Long.serializer(), registrationHi))
                        parameter("registrationLo", _repo.config.json.encodeToString(Long.serializer(), registrationLo))
                        parameter("selectedPersonUid", _repo.config.json.encodeToString(Long.serializer(), selectedPersonUid))
                        parameter("contentEntryUid", _repo.config.json.encodeToString(Long.serializer(), contentEntryUid))
                    }
                    replicateResponse(_db, response, _repo.config.json)
                } catch (e: Exception) {
                    Napier.e(e, "DoorLog") {
                        "$_repo: repoHttpRequestWithFallback: exception for StatementDao/getUniqueVerbsForSession"
                    }
                }
            }
        )

    /**
     * Only the local write happens here, and no HTTP request is made. The list is passed through
     * unchanged, including when it is empty.
     */
    override suspend fun insertStatements(statements: List<StatementEntity>) {
        // "StatementEntity" names the table written by this block, and _repo is passed so the call
        // runs with this repository's context.
        withDoorTransactionAsync(_repo, "StatementEntity") {
            _dao.insertStatements(statements)
        }
    }

    /**
     * Because this is a suspend call, the request and replication finish before the local query
     * runs. The returned list can therefore include rows that arrived in this reply.
     */
    override suspend fun scoreOrProgressDataExistsForContent(contentEntryUid: Long,
        accountPersonUid: Long): List<StatementEntity> {
        // Failures are only logged; the local result is returned regardless
        try {
            // contentEntryUid and accountPersonUid are sent JSON-encoded. For example, 12 and 3
            // become the texts 12 and 3.
            val response = _httpClient.get {
                setRepoUrl(_repo.config, "StatementDao/scoreOrProgressDataExistsForContent")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("contentEntryUid", _repo.config.json.encodeToString(Long.serializer(), contentEntryUid))
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
            }
            replicateResponse(_db, response, _repo.config.json)
        } catch (e: Exception) {
            Napier.e(e, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for StatementDao/scoreOrProgressDataExistsForContent"
            }
        }

        // This line runs whether the request succeeded or failed. On failure, the result reflects
        // only rows already stored locally.
        return _dao.scoreOrProgressDataExistsForContent(contentEntryUid,accountPersonUid)
    }

}
