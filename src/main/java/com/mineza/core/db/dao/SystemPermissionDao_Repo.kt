package com.mineza.core.db.dao

import Lc.d_2
import Q2.r_2
import caching.Cache
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.entities.SystemPermission
import http.addRepoHeaders
import http.setRepoUrl
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer
import replication.replicate
import replication.withTableChange
import repository.DatabaseRepository

/**
 * Repository over the local SystemPermissionDao. Read queries first try to pull matching rows from
 * the server and replicate them into the local database, then answer from the local DAO. Any
 * exception from the request is logged and swallowed, so callers still get the local result when
 * offline.
 */
@Suppress("LocalVariableName", "ClassName", "RemoveRedundantQualifierName")
class SystemPermissionDao_Repo(
    private val _db: r_2,
    private val _repo: DatabaseRepository,
    private val _dao: SystemPermissionDao,
    private val _httpClient: HttpClient,
    private val ownerUid: Long,
    private val _endpoint: String,
) : SystemPermissionDao() {

    val dbValue: r_2
        get() = _db

    val repoValue: DatabaseRepository
        get() = _repo

    val daoValue: SystemPermissionDao
        get() = _dao

    val httpClientValue: HttpClient
        get() = _httpClient

    private val cache = Cache(_repo)

    val cacheValue: Cache
        get() = cache

    /**
     * Reads only the local database; no server request is made for this query.
     */
    override suspend fun findByUid(uid: Long): SystemPermission? {
        return _dao.findByUid(uid)
    }

    override fun findByPersonUidAsFlow(
        personUid: Long,
    ): Flow<List<SystemPermission>> {
        // The returned flow comes from the local DAO. The block only refreshes local rows from the
        // server, so emissions reflect whatever replicate writes.
        return cache.get(_dao.findByPersonUidAsFlow(personUid)) {
            val _path = "SystemPermissionDao/findByPersonUidAsFlow"
            try {
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    // no-store keeps HTTP caches from holding the response, so every call reaches
                    // the server for current permissions.
                    header("cache-control", "no-store")
                    // The wire name is accountPersonUid, not personUid, and must match the server
                    // endpoint. Values go through the repository's serializer rather than toString
                    // so the server decodes them the same way.
                    parameter("accountPersonUid", _repo.config.serializer.encodeToString(Long.serializer(), personUid))
                }
                _db.replicate(_httpResp, _repo.config.serializer)
            } catch(e: Exception) {
                d_2.p(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

    override fun personHasEditAndViewPermissionForPersonAsFlow(
        personUid: Long, otherPersonUid: Long,
    ): Flow<Boolean> {
        return cache.get(_dao.personHasEditAndViewPermissionForPersonAsFlow(personUid, otherPersonUid)) {
            val _path = "SystemPermissionDao/personHasEditAndViewPermissionForPersonAsFlow"
            try {
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("accountPersonUid", _repo.config.serializer.encodeToString(Long.serializer(), personUid))
                    parameter("otherPersonUid", _repo.config.serializer.encodeToString(Long.serializer(), otherPersonUid))
                }
                _db.replicate(_httpResp, _repo.config.serializer)
            } catch(e: Exception) {
                d_2.p(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

    /**
     * Blocking variant of the flow query. It waits for the server round trip before reading
     * locally.
     */
    override suspend fun personHasSystemPermission(personUid: Long, permission: Long): Boolean {
        val _path = "SystemPermissionDao/personHasSystemPermission"
        try {
            val _httpResp = _httpClient.get {
                setRepoUrl(_repo.config, _path)
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.serializer.encodeToString(Long.serializer(), personUid))
                parameter("permission", _repo.config.serializer.encodeToString(Long.serializer(), permission))
            }
            // Replication must finish before the local query below, so freshly fetched permissions
            // are counted.
            _db.replicate(_httpResp, _repo.config.serializer)
        } catch(e: Exception) {
            d_2.p(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
        }
        // Runs whether or not the request succeeded. After a failure the answer rests only on rows
        // already stored locally.
        return _dao.personHasSystemPermission(personUid, permission)
    }

    override fun personHasSystemPermissionAsFlow(
        personUid: Long, permission: Long,
    ): Flow<Boolean> {
        return cache.get(_dao.personHasSystemPermissionAsFlow(personUid, permission)) {
            val _path = "SystemPermissionDao/personHasSystemPermissionAsFlow"
            try {
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("accountPersonUid", _repo.config.serializer.encodeToString(Long.serializer(), personUid))
                    parameter("permission", _repo.config.serializer.encodeToString(Long.serializer(), permission))
                }
                _db.replicate(_httpResp, _repo.config.serializer)
            } catch(e: Exception) {
                d_2.p(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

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
                parameter("accountPersonUid", _repo.config.serializer.encodeToString(Long.serializer(), personUid))
                parameter("firstPermission", _repo.config.serializer.encodeToString(Long.serializer(), firstPermission))
                parameter("secondPermission", _repo.config.serializer.encodeToString(Long.serializer(), secondPermission))
            }
            _db.replicate(_httpResp, _repo.config.serializer)
        } catch(e: Exception) {
            d_2.p(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
        }
        // A null result means the local query found no row, including after a failed fetch.
        return _dao.personHasSystemPermissionPair(personUid, firstPermission, secondPermission)
    }

    override fun personHasSystemPermissionPairAsFlow(
        personUid: Long,
        firstPermission: Long,
        secondPermission: Long,
    ): Flow<PermissionPair?> {
        return cache.get(_dao.personHasSystemPermissionPairAsFlow(personUid, firstPermission, secondPermission)) {
            val _path = "SystemPermissionDao/personHasSystemPermissionPairAsFlow"
            try {
                val _httpResp = _httpClient.get {
                    setRepoUrl(_repo.config, _path)
                    addRepoHeaders(_repo)
                    header("cache-control", "no-store")
                    parameter("accountPersonUid", _repo.config.serializer.encodeToString(Long.serializer(), personUid))
                    parameter("firstPermission", _repo.config.serializer.encodeToString(Long.serializer(), firstPermission))
                    parameter("secondPermission", _repo.config.serializer.encodeToString(Long.serializer(), secondPermission))
                }
                _db.replicate(_httpResp, _repo.config.serializer)
            } catch(e: Exception) {
                d_2.p(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_path" }
            }
        }
    }

    override suspend fun upsert(entity: SystemPermission) {
        // The write is local only; withTableChange records it against the SystemPermission table,
        // and no HTTP call is made here.
        _repo.withTableChange("SystemPermission") {
            _dao.upsert(entity)
        }
    }
}
