/*
 * Serves PersonDao calls from a local Room database that is refreshed from a remote repository
 * endpoint. Lookups build an HTTP GET with setRepoUrl, addRepoHeaders, a no-store cache header and
 * JSON-encoded query parameters, then hand the response to replicateResponse, which stores the
 * received rows in _db so the local read that follows can return them. Flow queries give this
 * request block to _repoHelper, and the paging query gives it to RepoPagingSource together with
 * the local paging source. countUsername returns the server's decoded answer itself rather than
 * reading back from the local database.
 */
package com.mineza.core.db.dao

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.setRepoUrl
import androidx.paging.PagingSource
import io.ktor.client.HttpClient
import androidx.room.RoomDatabase
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.HttpStatement
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.door.flow.RepoFlowHelper
import com.mineza.door.http.addRepoHeaders
import com.mineza.door.http.setPagingParams
import com.mineza.door.paging.RepoPagingSource
import com.mineza.door.paging.isEndOfPaging
import com.mineza.door.replication.replicateResponse
import io.github.aakira.napier.Napier
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonWithDisplayDetails
import io.ktor.http.HttpMethod

/**
 * Each override either calls _dao directly, wraps a local write in withDoorTransactionAsync, or
 * sends an HTTP request first. Most requests fall back to the local result on failure; two rethrow.
 */
class PersonDao_Repo(val _db: RoomDatabase, val _repo: DoorDatabaseRepository, val _dao: PersonDao,
        val _httpClient: HttpClient, private val _timeOffset: Long, private val _endpoint: String) : PersonDao() {

    /**
     * Shared by findByUidWithDisplayDetailsFlow and getNamesByUid to pair their local flows with a
     * replication request.
     */
    val _repoHelper = RepoFlowHelper(_repo)

    /**
     * Writes go to the local DAO inside withDoorTransactionAsync, keyed by the table name "Person".
     * No request is sent from here.
     */
    override suspend fun insert(entity: Person): Long = withDoorTransactionAsync(_repo, "Person") {
        // The Long from _dao.insert is what the transaction block yields, so it is returned to the
        // caller unchanged.
        _dao.insert(entity)
    }

    /**
     * The request runs inside _repoHelper.asRepoFlow alongside the local flow. A failed request
     * only logs, so the flow keeps emitting local rows.
     */
    override fun findByUidWithDisplayDetailsFlow(personUid: Long, accountPersonUid: Long): Flow<Person?> = _repoHelper.asRepoFlow(_dao.findByUidWithDisplayDetailsFlow(personUid, accountPersonUid)) {
        // Replicate from the server; on failure log and keep the local data
        try {
            // A new builder is made each time the block runs, so no URL, header or parameter is
            // carried over from an earlier request.
            val builder = HttpRequestBuilder()
            builder.setRepoUrl(_repo.config, "PersonDao/findByUidWithDisplayDetailsFlow")
            builder.addRepoHeaders(_repo)
            // Asks that the response not be stored by caches, so each call reaches the server for
            // current rows.
            builder.header("cache-control", "no-store")
            // Values are sent as JSON text, for example personUid 42 becomes the string "42".
            builder.parameter("personUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
            builder.parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, _httpClient).execute()
            // The flow's rows come from _dao, so the server data reaches subscribers only once it
            // is written into _db here.
            replicateResponse(_db, response, _repo.config.json)
        } catch (exception: Exception) {
            Napier.e(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findByUidWithDisplayDetailsFlow"
            }
        }
    }

    /**
     * The server is asked first and the local DAO second, so a successful request changes the
     * result only through the rows replicateResponse stored.
     */
    override suspend fun findByUidAsync(personUid: Long): Person? {
        // Replicate from the server; on failure log and fall back to the local database
        try {
            val builder = HttpRequestBuilder()
            builder.setRepoUrl(_repo.config, "PersonDao/findByUidAsync")
            builder.addRepoHeaders(_repo)
            builder.header("cache-control", "no-store")
            // The server receives personUid under the parameter name "uid".
            builder.parameter("uid", _repo.config.json.encodeToString(Long.serializer(), personUid))
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, _httpClient).execute()
            replicateResponse(_db, response, _repo.config.json)
        } catch (exception: Exception) {
            Napier.e(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findByUidAsync"
            }
        }
        return _dao.findByUidAsync(personUid)
    }

    /**
     * This query goes only to the local DAO and sends no request.
     */
    override fun findByUid(uid: Long): Flow<Person?> = _dao.findByUid(uid)

    /**
     * The count comes from the response body rather than from the local database, so this method
     * fails when the server is unreachable.
     */
    override suspend fun countUsername(username: String): Int {
        val json = _repo.config.json
        val resultSerializer = Int.serializer()
        val resultText = try {
            // This uses the client from _repo.config.httpClient rather than _httpClient.
            val client = _repo.config.httpClient
            val builder = HttpRequestBuilder()
            builder.setRepoUrl(_repo.config, "PersonDao/countUsername")
            builder.addRepoHeaders(_repo)
            builder.header("cache-control", "no-store")
            // Because a String is JSON-encoded, its value is sent with quotes: username bob is
            // sent as "bob" with the quote marks included.
            builder.parameter("username", _repo.config.json.encodeToString(String.serializer(), username))
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            response.bodyAsText()
        } catch (exception: Exception) {
            Napier.e(exception, "DoorLog") {
                "$_repo: repoHttpRequest: exception for PersonDao/countUsername"
            }
            // Nothing local can stand in for the server's count, so the error reaches the caller
            // after it is logged.
            throw exception
        }
        // A body of 3 decodes to 3; a body that is not a JSON integer makes decodeFromString
        // throw.
        return json.decodeFromString(resultSerializer, resultText)
    }

    override suspend fun findByUidWithPicture(uid: Long): PersonAndPicture? {
        // Replicate from the server; on failure log and fall back to the local database
        try {
            val builder = HttpRequestBuilder()
            builder.setRepoUrl(_repo.config, "PersonDao/findByUidWithPicture")
            builder.addRepoHeaders(_repo)
            builder.header("cache-control", "no-store")
            // The uid argument is sent under the name "accountPersonUid".
            builder.parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), uid))
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, _httpClient).execute()
            replicateResponse(_db, response, _repo.config.json)
        } catch (exception: Exception) {
            Napier.e(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findByUidWithPicture"
            }
        }
        return _dao.findByUidWithPicture(uid)
    }

    /**
     * RepoPagingSource receives the local paging source and this block, which runs with the
     * LoadParams of each page it loads.
     */
    override fun findPersonsWithPermissionAsPagingSource(timestamp: Long, excludeClazz: Long, excludeSelected: List<Long>, accountPersonUid: Long, sortOrder: Int, searchText: String?): PagingSource<Int, PersonWithDisplayDetails> = RepoPagingSource(_repo, "PersonDao/findPersonsWithPermissionAsPagingSource",
                 _dao.findPersonsWithPermissionAsPagingSource(timestamp, excludeClazz, excludeSelected, accountPersonUid, sortOrder, searchText)) { loadParams: PagingSource.LoadParams<Int> ->
        try {
            val builder = HttpRequestBuilder()
            builder.setRepoUrl(_repo.config, "PersonDao/findPersonsWithPermissionAsPagingSource")
            builder.addRepoHeaders(_repo)
            builder.header("cache-control", "no-store")
            builder.parameter("timestamp", _repo.config.json.encodeToString(Long.serializer(), timestamp))
            builder.parameter("excludeClazz", _repo.config.json.encodeToString(Long.serializer(), excludeClazz))
            // The list is sent as a JSON array, for example [5,9] for two excluded uids, or []
            // when excludeSelected is empty.
            builder.parameter("excludeSelected", _repo.config.json.encodeToString(ListSerializer(Long.serializer()), excludeSelected))
            builder.parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
            builder.parameter("sortOrder", _repo.config.json.encodeToString(Int.serializer(), sortOrder))
            // The nullable serializer lets a null searchText be sent as the text null instead of
            // failing to encode.
            builder.parameter("searchText", _repo.config.json.encodeToString(String.serializer().nullable, searchText))
            // The page key in LoadParams may be null, which is why the nullable Int serializer is
            // passed with loadParams.
            builder.setPagingParams(_repo.config.json, Int.serializer().nullable, loadParams)
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, _httpClient).execute()
            replicateResponse(_db, response, _repo.config.json)
            // This Boolean is the block's result, so RepoPagingSource learns from the response
            // whether more pages remain.
            isEndOfPaging(response)
        } catch (exception: Exception) {
            Napier.e(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findPersonsWithPermissionAsPagingSource"
            }
            // Rethrowing lets the paging source see the failed page load instead of getting an
            // end-of-paging answer.
            throw exception
        }
    }

    /**
     * Runs the same request-and-replicate block as findByUidWithDisplayDetailsFlow, with the uid
     * sent as "uid".
     */
    override fun getNamesByUid(personUid: Long): Flow<PersonNames?> = _repoHelper.asRepoFlow(_dao.getNamesByUid(personUid)) {
        // Replicate from the server; on failure log and keep the local data
        try {
            val builder = HttpRequestBuilder()
            builder.setRepoUrl(_repo.config, "PersonDao/getNamesByUid")
            builder.addRepoHeaders(_repo)
            builder.header("cache-control", "no-store")
            builder.parameter("uid", _repo.config.json.encodeToString(Long.serializer(), personUid))
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, _httpClient).execute()
            replicateResponse(_db, response, _repo.config.json)
        } catch (exception: Exception) {
            Napier.e(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/getNamesByUid"
            }
        }
    }

    /**
     * As in findByUidAsync, the value returned always comes from the local DAO after the request
     * succeeds or fails.
     */
    override suspend fun getNamesByUidAsync(uid: Long): PersonNames? {
        // Replicate from the server; on failure log and fall back to the local database
        try {
            val builder = HttpRequestBuilder()
            builder.setRepoUrl(_repo.config, "PersonDao/getNamesByUidAsync")
            builder.addRepoHeaders(_repo)
            builder.header("cache-control", "no-store")
            builder.parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, _httpClient).execute()
            replicateResponse(_db, response, _repo.config.json)
        } catch (exception: Exception) {
            Napier.e(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/getNamesByUidAsync"
            }
        }
        return _dao.getNamesByUidAsync(uid)
    }

    override suspend fun updateList(entityList: List<Person>) {
        // The update list goes through the same "Person" transaction wrapper as insert and update,
        // and no request is sent from here.
        withDoorTransactionAsync(_repo, "Person") {
            _dao.updateList(entityList)
        }
    }

    /**
     * Local only: rows that were never replicated into _db are not in the result.
     */
    override suspend fun findByUids(uids: List<Long>): List<Person> = _dao.findByUids(uids)

    /**
     * The Int from _dao.update is passed back through the transaction block unchanged.
     */
    override suspend fun update(entity: Person): Int = withDoorTransactionAsync(_repo, "Person") {
        _dao.update(entity)
    }

    /**
     * Although this is a count, it runs inside the same withDoorTransactionAsync wrapper as the
     * writes.
     */
    override suspend fun countWithPermission(timestamp: Long, excludeSelected: String?, accountPersonUid: Long): Int = withDoorTransactionAsync(_repo, "Person") {
        // excludeSelected is a nullable String here and is passed to the DAO as given, unlike the
        // List<Long> taken by the paging query.
        _dao.countWithPermission(timestamp, excludeSelected, accountPersonUid)
    }

}
