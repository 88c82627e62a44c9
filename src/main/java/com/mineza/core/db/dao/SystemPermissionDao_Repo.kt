/*
 * Wraps a local SystemPermissionDao so that permission lookups first ask a remote endpoint for
 * fresh rows and then answer from the local database. Each networked read sends a GET to
 * "SystemPermissionDao/<method name>" with the repository headers and no-store caching. It
 * JSON-encodes its Long arguments as query parameters and hands the response to replicateResponse
 * together with _db. Suspend reads run that request inline before querying _dao, while flow reads
 * give the same request to RepoFlowHelper.asRepoFlow alongside the DAO's own flow. A failed
 * request is logged and swallowed, so callers still get whatever local data exists, and findByUid
 * and upsert never touch the network.
 */
package com.mineza.core.db.dao

import io.github.aakira.napier.Napier
import androidx.room.RoomDatabase
import com.mineza.door.flow.RepoFlowHelper
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.entities.SystemPermission
import com.mineza.door.http.addRepoHeaders
import com.mineza.door.ext.setRepoUrl
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer
import com.mineza.door.replication.replicateResponse
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.door.DoorDatabaseRepository

@Suppress("LocalVariableName", "ClassName", "RemoveRedundantQualifierName")
class SystemPermissionDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    private val _dao: SystemPermissionDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String,
) : SystemPermissionDao() {

    /**
     * These getters expose the constructor dependencies read-only, so code holding this object can
     * reach the same database, repository, DAO and client without a second copy being built.
     */
    val dbValue: RoomDatabase
        get() = _db

    val repoValue: DoorDatabaseRepository
        get() = _repo

    val daoValue: SystemPermissionDao
        get() = _dao

    val httpClientValue: HttpClient
        get() = _httpClient

    /**
     * A single helper is built from _repo when the object is constructed and is shared by all four
     * flow-returning methods.
     */
    private val _flowHelper = RepoFlowHelper(_repo)

    val flowHelperValue: RepoFlowHelper
        get() = _flowHelper

    /**
     * Answers only from the local table with no server request, so a row that has never been
     * replicated here comes back as null.
     */
    override suspend fun findByUid(uid: Long): SystemPermission? {
        return _dao.findByUid(uid)
    }

    override fun findByPersonUidAsFlow(
        personUid: Long,
    ): Flow<List<SystemPermission>> {
        // The returned flow comes from the local DAO. The block only refreshes local rows from the
        // server, so emissions reflect whatever replicateResponse writes.
        return _flowHelper.asRepoFlow(_dao.findByPersonUidAsFlow(personUid)) {
            val _path = "SystemPermissionDao/findByPersonUidAsFlow"
            try {
                // The request is built fresh each time the block runs, so every refresh sends the
                // current arguments rather than a cached request.
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    // The no-store directive tells HTTP caches not to keep the response, so each
                    // refresh has to reach the server instead of reusing an earlier permission
                    // answer.
                    header("cache-control", "no-store")
                    // The query key is accountPersonUid even though the argument is personUid, and
                    // the same key is used in every request in this class. Encoding a Long with
                    // the configured Json gives plain digits, so 42 is sent as "42".
                    parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                }
                replicateResponse(_db, _httpResp, _repo.config.json)
            } catch(e: Exception) {
                Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

    override fun personHasEditAndViewPermissionForPersonAsFlow(
        personUid: Long, otherPersonUid: Long,
    ): Flow<Boolean> {
        // The emitted Boolean always comes from the local query; the remote block only changes the
        // rows that query reads, so a new value appears only after replication alters them.
        return _flowHelper.asRepoFlow(_dao.personHasEditAndViewPermissionForPersonAsFlow(personUid, otherPersonUid)) {
            val _path = "SystemPermissionDao/personHasEditAndViewPermissionForPersonAsFlow"
            try {
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                    // Both people go in the query, so the server can return the rows that decide
                    // the permission between this specific pair.
                    parameter("otherPersonUid", _repo.config.json.encodeToString(Long.serializer(), otherPersonUid))
                }
                replicateResponse(_db, _httpResp, _repo.config.json)
            } catch(e: Exception) {
                Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

    /**
     * Blocks until the request has finished or failed, then queries locally. When online, the
     * answer therefore includes just-replicated rows; when offline, the logged exception is
     * ignored and the stored answer is returned.
     */
    override suspend fun personHasSystemPermission(personUid: Long, permission: Long): Boolean {
        val _path = "SystemPermissionDao/personHasSystemPermission"
        try {
            val _httpResp = _httpClient.get {
                setRepoUrl(_repo.config, _path)
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                // The permission value travels as its encoded number and is not interpreted here;
                // it is passed unchanged to both the server and the local query.
                parameter("permission", _repo.config.json.encodeToString(Long.serializer(), permission))
            }
            replicateResponse(_db, _httpResp, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
        }
        // Runs in every case, whether or not the network step succeeded, so this method never
        // throws for a network failure caught above.
        return _dao.personHasSystemPermission(personUid, permission)
    }

    override fun personHasSystemPermissionAsFlow(
        personUid: Long, permission: Long,
    ): Flow<Boolean> {
        // Same pattern as the single-permission check, but the caller observes changes over time
        // instead of getting one answer.
        return _flowHelper.asRepoFlow(_dao.personHasSystemPermissionAsFlow(personUid, permission)) {
            val _path = "SystemPermissionDao/personHasSystemPermissionAsFlow"
            try {
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                    parameter("permission", _repo.config.json.encodeToString(Long.serializer(), permission))
                }
                replicateResponse(_db, _httpResp, _repo.config.json)
            } catch(e: Exception) {
                Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

    /**
     * Checks two permissions with one server round trip and one local query, and returns the
     * nullable PermissionPair exactly as the DAO gives it.
     */
    override suspend fun personHasSystemPermissionPair(
        personUid: Long,
        firstPermission: Long,
        secondPermission: Long,
    ): PermissionPair? {
        val _path = "SystemPermissionDao/personHasSystemPermissionPair"
        try {
            val _httpResp = _httpClient.get {
                setRepoUrl(_repo.config, _path)
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                parameter("firstPermission", _repo.config.json.encodeToString(Long.serializer(), firstPermission))
                parameter("secondPermission", _repo.config.json.encodeToString(Long.serializer(), secondPermission))
            }
            replicateResponse(_db, _httpResp, _repo.config.json)
        } catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
        }
        // A null here comes straight from the local DAO, since nothing in this method builds or
        // replaces the PermissionPair.
        return _dao.personHasSystemPermissionPair(personUid, firstPermission, secondPermission)
    }

    override fun personHasSystemPermissionPairAsFlow(
        personUid: Long,
        firstPermission: Long,
        secondPermission: Long,
    ): Flow<PermissionPair?> {
        // Both permission values are sent, so a single refresh brings in the rows for the pair
        // instead of two separate requests.
        return _flowHelper.asRepoFlow(_dao.personHasSystemPermissionPairAsFlow(personUid, firstPermission, secondPermission)) {
            val _path = "SystemPermissionDao/personHasSystemPermissionPairAsFlow"
            try {
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                    parameter("firstPermission", _repo.config.json.encodeToString(Long.serializer(), firstPermission))
                    parameter("secondPermission", _repo.config.json.encodeToString(Long.serializer(), secondPermission))
                }
                replicateResponse(_db, _httpResp, _repo.config.json)
            } catch(e: Exception) {
                Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

    override suspend fun upsert(entity: SystemPermission) {
        // The write is local only; withDoorTransactionAsync records it against the SystemPermission
        // table, and no HTTP call is made here.
        withDoorTransactionAsync(_repo, "SystemPermission") {
            _dao.upsert(entity)
        }
    }
}
