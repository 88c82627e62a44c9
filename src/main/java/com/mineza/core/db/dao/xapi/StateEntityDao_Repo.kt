package com.mineza.core.db.dao.xapi

import repo.Repository

import Oc.a_2

import Q2.r_2

import Zc.c_2
import Zc.header
import Zc.parameter

import ad.g_2

import dd.v_2

import http.applyRepoSettings
import http.repoMethodAttributes

import replication.receiveEntityAndInsert
import replication.withTableChangeMonitor

import Lc.d_2

import com.mineza.lib.db.entities.xapi.StateEntity

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Each read with a server request inserts the fetched rows into the local database, then answers
 * from _dao. Writes go to _dao directly.
 */
class StateEntityDao_Repo(
    private val _db: r_2,
    private val _repo: Repository,
    val _dao: StateEntityDao,
    private val _httpClient: a_2,
    private val timeoutMillis: Long,
    private val _endpoint: String
) : StateEntityDao() {

    override suspend fun findByActorAndHash(
        accountPersonUid: Long,
        actorUid: Long,
        seHash: Long,
        includeDeleted: Boolean
    ): StateEntity? {
        // The same tag goes into the request attributes and the failure log, so a logged failure
        // can be traced to its method.
        val _methodTag = "StateEntityDao/findByActorAndHash"
        // Pull matching rows from the server into the local database; on failure the local data is used
        try {
            val _requestBuilder = c_2()
            _requestBuilder.repoMethodAttributes(_repo.config, _methodTag)
            _requestBuilder.applyRepoSettings(_repo)
            // "no-store" tells HTTP caches not to keep the response, so each call asks the server
            // for current rows.
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter(
                "accountPersonUid",
                _repo.config.json.b(    Long.serializer(), accountPersonUid))
            _requestBuilder.parameter(
                "actorUid",
                _repo.config.json.b(    Long.serializer(), actorUid))
            _requestBuilder.parameter(
                "seHash",
                _repo.config.json.b(    Long.serializer(), seHash))
            _requestBuilder.parameter(
                "includeDeleted",
                _repo.config.json.b(    Boolean.serializer(), includeDeleted))
            _requestBuilder.n(v_2.b.a())

            val _response = g_2(_requestBuilder, _httpClient).c()
            
            _db.receiveEntityAndInsert(_response, _repo.config.json)
        }catch(e: Exception) {
            d_2.p(e, "DoorLog") { "${_repo.toString()}: repoHttpRequestWithFallback: exception for $_methodTag"}
        }
        
        // The local query runs after any server rows were inserted, so it returns both the fetched
        // rows and local ones. If the request failed, it returns local data only.
        return _dao.findByActorAndHash(accountPersonUid, actorUid, seHash, includeDeleted)
    }

    override suspend fun findByAgentAndActivity(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long
    ): List<StateEntity> {
        val _methodTag = "StateEntityDao/findByAgentAndActivity"
        // Pull matching rows from the server into the local database; on failure the local data is used
        try {
            val _requestBuilder = c_2()
            _requestBuilder.repoMethodAttributes(_repo.config, _methodTag)
            _requestBuilder.applyRepoSettings(_repo)
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter(
                "accountPersonUid",
                _repo.config.json.b(    Long.serializer(), accountPersonUid))
            _requestBuilder.parameter(
                "actorUid",
                _repo.config.json.b(    Long.serializer(), actorUid))
            _requestBuilder.parameter(
                "seActivityUid",
                _repo.config.json.b(    Long.serializer(), seActivityUid))
            // The registration halves use the nullable serializer so a call without a registration
            // can still send both parameters.
            _requestBuilder.parameter(
                "registrationUuidHi",
                _repo.config.json.b(    Long.serializer().nullable, registrationUuidHi))
            _requestBuilder.parameter(
                "registrationUuidLo",
                _repo.config.json.b(    Long.serializer().nullable, registrationUuidLo))
            _requestBuilder.parameter(
                "modifiedSince",
                _repo.config.json.b(    Long.serializer(), modifiedSince))
            _requestBuilder.n(v_2.b.a())

            val _response = g_2(_requestBuilder, _httpClient).c()
            
            _db.receiveEntityAndInsert(_response, _repo.config.json)
        }catch(e: Exception) {
            d_2.p(e, "DoorLog") { "${_repo.toString()}: repoHttpRequestWithFallback: exception for $_methodTag"}
        }
        
        return _dao.findByAgentAndActivity(accountPersonUid, actorUid, seActivityUid, registrationUuidHi, registrationUuidLo, modifiedSince)
    }

    override suspend fun findByAccountAndRegistration(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?
    ): List<StateEntity> {
        // Only this query skips the server request and reads the local database alone, so it
        // returns only rows already synced.
        return _dao.findByAccountAndRegistration(accountPersonUid, actorUid, seActivityUid, registrationUuidHi, registrationUuidLo)
    }

    override suspend fun getStateIds(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long
    ): List<StateEntity> {
        val _methodTag = "StateEntityDao/getStateIds"
        // Pull matching rows from the server into the local database; on failure the local data is used
        try {
            val _requestBuilder = c_2()
            _requestBuilder.repoMethodAttributes(_repo.config, _methodTag)
            _requestBuilder.applyRepoSettings(_repo)
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter(
                "accountPersonUid",
                _repo.config.json.b(    Long.serializer(), accountPersonUid))
            _requestBuilder.parameter(
                "actorUid",
                _repo.config.json.b(    Long.serializer(), actorUid))
            _requestBuilder.parameter(
                "seActivityUid",
                _repo.config.json.b(    Long.serializer(), seActivityUid))
            _requestBuilder.parameter(
                "registrationUuidHi",
                _repo.config.json.b(    Long.serializer().nullable, registrationUuidHi))
            _requestBuilder.parameter(
                "registrationUuidLo",
                _repo.config.json.b(    Long.serializer().nullable, registrationUuidLo))
            _requestBuilder.parameter(
                "modifiedSince",
                _repo.config.json.b(    Long.serializer(), modifiedSince))
            _requestBuilder.n(v_2.b.a())

            val _response = g_2(_requestBuilder, _httpClient).c()
            
            _db.receiveEntityAndInsert(_response, _repo.config.json)
        }catch(e: Exception) {
            d_2.p(e, "DoorLog") { "${_repo.toString()}: repoHttpRequestWithFallback: exception for $_methodTag"}
        }
        
        return _dao.getStateIds(accountPersonUid, actorUid, seActivityUid, registrationUuidHi, registrationUuidLo, modifiedSince)
    }

    override suspend fun upsertStates(states: List<StateEntity>) {
        // The write goes to the local database only, with no HTTP request. It runs inside the
        // change monitor for the "StateEntity" table so that table's changes are tracked.
        return _repo.withTableChangeMonitor("StateEntity") {
            _dao.upsertStates(states)
        }
    }

}
