/*
 * Wraps a local ClazzDao so that most reads first send a GET to a server path named
 * "ClazzDao/<method>" and then answer from local storage. Suspend reads replicate the response
 * into _db and then query _dao, so the caller always gets the local result. Flow reads pass the
 * same fetch-and-replicate block to _flowHelper together with the matching local DAO flow. The
 * paging read does the same through RepoPagingSource. Two reads return the decoded server body
 * directly and query locally only when the request throws, while insert, update and findByUid
 * never contact the server.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzWithHolidayCalendarAndAndTerminology

import com.mineza.door.flow.RepoFlowHelper

import com.mineza.door.http.addRepoHeaders
import com.mineza.door.http.setPagingParams
import com.mineza.door.ext.setRepoUrl

import io.github.aakira.napier.Napier

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

import com.mineza.door.paging.RepoPagingSource
import com.mineza.door.paging.isEndOfPaging

import com.mineza.door.replication.replicateResponse
import com.mineza.door.ext.withDoorTransactionAsync

import com.mineza.door.DoorDatabaseRepository

/**
 * Repository for ClazzDao: requests data from the server, replicates the response into the local
 * database and then answers from the local DAO.
 */
class ClazzDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ClazzDao,
    val _httpClient: HttpClient,
    val _timeOffset: Long,
    val _endpoint: String,
) : ClazzDao() {

    /**
     * Built once from _repo and shared by every Flow-returning method below; each one passes it a
     * local DAO flow plus a block that fetches and replicates.
     */
    val _flowHelper = RepoFlowHelper(_repo)

    /**
     * The insert is applied to the local DAO inside withDoorTransactionAsync with the table name
     * "Clazz".
     */
    override suspend fun insert(entity: Clazz): Long = withDoorTransactionAsync(_repo, "Clazz") {
        // Only the local DAO is written; no HTTP request is made here.
        _dao.insert(entity)
    }

    /**
     * The returned flow is built from the local DAO query; the trailing block returns no data of
     * its own and only writes the server response into _db.
     */
    override fun clazzAndDetailPermissionsAsFlow(accountPersonUid: Long,
            clazzUid: Long): Flow<Clazz?> = _flowHelper.asRepoFlow(
            _dao.clazzAndDetailPermissionsAsFlow(accountPersonUid, clazzUid)) {
        // Used only in the log message, so a failure can be traced to this method.
        val _requestName = "ClazzDao/clazzAndDetailPermissionsAsFlow"
        // Any exception from the request or from replication is logged and swallowed, so the flow
        // is not failed by a network error.
        try {
            // Uses the HttpClient passed to the constructor, unlike findByClazzCode and
            // getClazzTimeZoneByClazzUidAsync, which use _repo.config.httpClient.
            val _response = _httpClient.get {
                // The path string must match the method name, because every method here builds its
                // URL from such a name.
                setRepoUrl(_repo.config, "ClazzDao/clazzAndDetailPermissionsAsFlow")
                addRepoHeaders(_repo)
                // A request-side no-store asks HTTP caches not to store the request or its
                // response.
                header("cache-control", "no-store")
                // Each argument is sent as its JSON text: the Long 42 becomes the query value 42,
                // while a String such as abc becomes the quoted text "abc".
                parameter("accountPersonUid", _repo.config.json.encodeToString(
                    Long.serializer(), accountPersonUid))
                parameter("clazzUid", _repo.config.json.encodeToString(
                    Long.serializer(), clazzUid))
            }

            // Writes the rows carried by the response into the local database using the shared
            // JSON codec, so the later local query can see them.
            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            // The lambda form means the message string is only built if Napier actually logs it.
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }
    }

    /**
     * Suspend read: network first, then the local answer, whether or not the request succeeded.
     */
    override suspend fun clazzUidExistsAsync(clazzUid: Long): Boolean {
        val _requestName = "ClazzDao/clazzUidExistsAsync"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/clazzUidExistsAsync")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("clazzUid", _repo.config.json.encodeToString(
                    Long.serializer(), clazzUid))
            }

            // If this throws, nothing is replicated, and the local check below runs on whatever
            // rows are already stored.
            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }

        // The answer always comes from the local DAO, never from the response body.
        return _dao.clazzUidExistsAsync(clazzUid)
    }

    /**
     * Unlike most reads here, the server's answer is returned as is, and nothing is replicated
     * into the local database.
     */
    override suspend fun findByClazzCode(code: String): Clazz? {
        val _requestName = "ClazzDao/findByClazzCode"
        try {
            val _codecVal = _repo.config.json
            // Nullable so that a JSON null body decodes to null instead of throwing.
            val _serializer = Clazz.serializer().nullable
            // This read uses the repository config's client rather than the constructor's
            // _httpClient.
            val repoHttpClient = _repo.config.httpClient
            val _response = repoHttpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/findByClazzCode")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("code", _repo.config.json.encodeToString(
                    String.serializer(), code))
            }
            // The whole body is read as text and then decoded in one step.
            val responseText = _response.bodyAsText()

            // On success this returns immediately, even when the decoded value is null; the local
            // DAO is not consulted in that case.
            return _codecVal.decodeFromString(_serializer, responseText)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }

        // Reached only after an exception, such as a failed request or a body that does not decode
        // as a nullable Clazz.
        return _dao.findByClazzCode(code)
    }

    /**
     * Same flow pattern as clazzAndDetailPermissionsAsFlow, keyed by uid.
     */
    override fun findByUidAsFlow(uid: Long): Flow<Clazz?> = _flowHelper.asRepoFlow(_dao.findByUidAsFlow(uid)) {
        val _requestName = "ClazzDao/findByUidAsFlow"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/findByUidAsFlow")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("uid", _repo.config.json.encodeToString(
                    Long.serializer(), uid))
            }

            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }
    }

    /**
     * Local-only read: no request is made, so it returns only what has already been stored.
     */
    override suspend fun findByUid(uid: Long): Clazz? = _dao.findByUid(uid)

    /**
     * Fetches and replicates first, then reads the joined calendar and terminology result locally.
     */
    override suspend fun findByUidWithHolidayCalendarAsync(uid: Long):
            ClazzWithHolidayCalendarAndAndTerminology? {
        val _requestName = "ClazzDao/findByUidWithHolidayCalendarAsync"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/findByUidWithHolidayCalendarAsync")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("uid", _repo.config.json.encodeToString(
                    Long.serializer(), uid))
            }

            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }

        // Returns null when no local row matches uid, including after a failed request.
        return _dao.findByUidWithHolidayCalendarAsync(uid)
    }

    /**
     * The local DAO's paging source is wrapped so that each page load also triggers the server
     * request in the block below.
     */
    override fun findClazzesWithPermission(
        searchQuery: String,
        accountPersonUid: Long,
        excludeSelectedClazzList: List<Long>,
        sortOrder: Int,
        filter: Int,
        currentTime: Long,
        permission: Long
    ): PagingSource<Int, Clazz> =
        RepoPagingSource(_repo, "ClazzDao/findClazzesWithPermission",
        _dao.findClazzesWithPermission(searchQuery, accountPersonUid, excludeSelectedClazzList,
            sortOrder, filter, currentTime, permission)) { params ->
        val _requestName = "ClazzDao/findClazzesWithPermission"
        // Unlike the other methods, this catch rethrows, so a failed page request reaches
        // RepoPagingSource instead of being hidden.
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/findClazzesWithPermission")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("searchQuery", _repo.config.json.encodeToString(
                    String.serializer(), searchQuery))
                parameter("accountPersonUid", _repo.config.json.encodeToString(
                    Long.serializer(), accountPersonUid))
                // The list is sent as one JSON array, so [3, 7] becomes the single query value
                // [3,7]; an empty list becomes [].
                parameter("excludeSelectedClazzList", _repo.config.json.encodeToString(
                    ListSerializer(Long.serializer()), excludeSelectedClazzList))
                parameter("sortOrder", _repo.config.json.encodeToString(
                    Int.serializer(), sortOrder))
                parameter("filter", _repo.config.json.encodeToString(
                    Int.serializer(), filter))
                parameter("currentTime", _repo.config.json.encodeToString(
                    Long.serializer(), currentTime))
                parameter("permission", _repo.config.json.encodeToString(
                    Long.serializer(), permission))
                // Adds the page key and load size from params; the key is encoded with a nullable
                // Int serializer because the first load may have no key.
                setPagingParams(_repo.config.json, Int.serializer().nullable, params)
            }

            // Rows are replicated before the end-of-paging check, so a page that is the last one
            // still gets stored.
            replicateResponse(_db, _response, _repo.config.json)

            // The block's result is whether the server reports that there are no more pages, taken
            // from the response.
            isEndOfPaging(_response)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
            // Rethrown only after logging, so the log entry is written whatever the caller does
            // with the error.
            throw e
        }
    }

    /**
     * Same network-first pattern, with two uids sent as separate query parameters.
     */
    override suspend fun findOneRosterUserClazzes(accountPersonUid: Long,
            filterByEnrolledMemberPersonUid: Long): List<Clazz> {
        val _requestName = "ClazzDao/findOneRosterUserClazzes"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/findOneRosterUserClazzes")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(
                    Long.serializer(), accountPersonUid))
                parameter("filterByEnrolledMemberPersonUid", _repo.config.json.encodeToString(
                    Long.serializer(), filterByEnrolledMemberPersonUid))
            }

            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }

        // Returns the local rows, which include anything replicated above.
        return _dao.findOneRosterUserClazzes(accountPersonUid, filterByEnrolledMemberPersonUid)
    }

    /**
     * The emitted String comes from the local query; the block only refreshes local data.
     */
    override fun getClazzNameAndTerminologyAsFlow(clazzUid: Long): Flow<String?> =
            _flowHelper.asRepoFlow(_dao.getClazzNameAndTerminologyAsFlow(clazzUid)) {
        val _requestName = "ClazzDao/getClazzNameAndTerminologyAsFlow"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/getClazzNameAndTerminologyAsFlow")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("clazzUid", _repo.config.json.encodeToString(
                    Long.serializer(), clazzUid))
            }

            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }
    }

    /**
     * Same flow pattern, keyed by clazzUid.
     */
    override fun getClazzNameAsFlow(clazzUid: Long): Flow<String?> =
            _flowHelper.asRepoFlow(_dao.getClazzNameAsFlow(clazzUid)) {
        val _requestName = "ClazzDao/getClazzNameAsFlow"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/getClazzNameAsFlow")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("clazzUid", _repo.config.json.encodeToString(
                    Long.serializer(), clazzUid))
            }

            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }
    }

    /**
     * Like findByClazzCode: the server's nullable String is returned directly when the request
     * succeeds.
     */
    override suspend fun getClazzTimeZoneByClazzUidAsync(clazzUid: Long): String? {
        val _requestName = "ClazzDao/getClazzTimeZoneByClazzUidAsync"
        try {
            val _codecVal = _repo.config.json
            val _serializer = String.serializer().nullable
            val repoHttpClient = _repo.config.httpClient
            // Sent through _repo.config.httpClient, not _httpClient.
            val _response = repoHttpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/getClazzTimeZoneByClazzUidAsync")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("clazzUid", _repo.config.json.encodeToString(
                    Long.serializer(), clazzUid))
            }
            val responseText = _response.bodyAsText()

            // A JSON null body yields null here, and that null is returned without a local lookup.
            return _codecVal.decodeFromString(_serializer, responseText)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }

        // Local fallback used only when the request or decoding threw.
        return _dao.getClazzTimeZoneByClazzUidAsync(clazzUid)
    }

    /**
     * The three arguments go to both the local query and the request, so both see the same
     * currentTime and accountPersonUid.
     */
    override fun getClazzWithDisplayDetails(
        clazzUid: Long,
        currentTime: Long,
        accountPersonUid: Long
    ): Flow<Clazz?> =
        _flowHelper.asRepoFlow(_dao.getClazzWithDisplayDetails(clazzUid, currentTime, accountPersonUid)) {
            val _requestName = "ClazzDao/getClazzWithDisplayDetails"
            try {
                val _response = _httpClient.get {
                    setRepoUrl(_repo.config, "ClazzDao/getClazzWithDisplayDetails")
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("clazzUid", _repo.config.json.encodeToString(
                        Long.serializer(), clazzUid))
                    parameter("currentTime", _repo.config.json.encodeToString(
                        Long.serializer(), currentTime))
                    parameter("accountPersonUid", _repo.config.json.encodeToString(
                        Long.serializer(), accountPersonUid))
                }

                replicateResponse(_db, _response, _repo.config.json)
            } catch (e: Exception) {
                Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
            }
        }

    /**
     * Network-first read over a list of names.
     */
    override suspend fun getCoursesByName(names: List<String>): List<Clazz> {
        val _requestName = "ClazzDao/getCoursesByName"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/getCoursesByName")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                // All names go in one parameter as a JSON array, for example ["A","B"].
                parameter("names", _repo.config.json.encodeToString(
                    ListSerializer(String.serializer()), names))
            }

            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }

        // Returns the local matches after any replication.
        return _dao.getCoursesByName(names)
    }

    /**
     * Same flow pattern, keyed by clazzUid.
     */
    override fun getTitleByUidAsFlow(clazzUid: Long): Flow<String?> =
            _flowHelper.asRepoFlow(_dao.getTitleByUidAsFlow(clazzUid)) {
        val _requestName = "ClazzDao/getTitleByUidAsFlow"
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "ClazzDao/getTitleByUidAsFlow")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("clazzUid", _repo.config.json.encodeToString(
                    Long.serializer(), clazzUid))
            }

            replicateResponse(_db, _response, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_requestName: request via ${_repo} failed" }
        }
    }

    /**
     * Same pattern as insert: the local update runs inside withDoorTransactionAsync for table
     * "Clazz", and its row count is returned.
     */
    override suspend fun update(entity: Clazz): Int = withDoorTransactionAsync(_repo, "Clazz") {
        // No server request here either; the result is the local DAO's row count.
        _dao.update(entity)
    }

}
