/*
 * Wraps a local StateEntityDao so that most of its reads first try to refresh the local database
 * from a remote repository. Each of the three networked finders builds a GET request from the
 * repository config, sends every argument as a JSON-encoded query parameter, and hands the
 * response to replicateResponse, which writes it into _db. The method then always answers from the
 * local _dao, so a network error only means older local data. findByAccountAndRegistration reads
 * only the local _dao, and upsertStates writes only the local _dao inside a Door transaction.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.door.DoorDatabaseRepository

import io.ktor.client.HttpClient

import androidx.room.RoomDatabase

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import io.ktor.client.statement.HttpStatement

import io.ktor.http.HttpMethod

import com.mineza.door.http.addRepoHeaders
import com.mineza.door.ext.setRepoUrl

import com.mineza.door.replication.replicateResponse
import com.mineza.door.ext.withDoorTransactionAsync

import io.github.aakira.napier.Napier

import com.mineza.lib.db.entities.xapi.StateEntity

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Takes the same queries as StateEntityDao through inheritance. _db is the target of replication,
 * _repo supplies the URL, headers and Json instance, and _httpClient sends the requests.
 */
class StateEntityDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    val _dao: StateEntityDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String
) : StateEntityDao() {

    /**
     * Tries a server pull, then returns the single matching row from the local _dao, or null if no
     * local row matches.
     */
    override suspend fun findByActorAndHash(
        accountPersonUid: Long,
        actorUid: Long,
        seHash: Long,
        includeDeleted: Boolean
    ): StateEntity? {
        // The tag is used both to build the request URL through setRepoUrl and to identify the
        // call in the error log.
        val _methodTag = "StateEntityDao/findByActorAndHash"
        // Pull matching rows from the server into the local database; on failure the local data is used
        try {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, _methodTag)
            _requestBuilder.addRepoHeaders(_repo)
            // Asks the server and any HTTP caches in between not to store this response.
            _requestBuilder.header("cache-control", "no-store")
            // Every value is encoded with the repository's Json instance before it becomes a query
            // parameter, so accountPersonUid 42 is sent as "42" and includeDeleted true as "true".
            _requestBuilder.parameter(
                "accountPersonUid",
                _repo.config.json.encodeToString(    Long.serializer(), accountPersonUid))
            _requestBuilder.parameter(
                "actorUid",
                _repo.config.json.encodeToString(    Long.serializer(), actorUid))
            _requestBuilder.parameter(
                "seHash",
                _repo.config.json.encodeToString(    Long.serializer(), seHash))
            _requestBuilder.parameter(
                "includeDeleted",
                _repo.config.json.encodeToString(    Boolean.serializer(), includeDeleted))
            _requestBuilder.method = HttpMethod.Get

            // Any exception thrown by execute or replicateResponse, such as a connection failure,
            // lands in the catch below rather than reaching the caller.
            val _response = HttpStatement(_requestBuilder, _httpClient).execute()
            
            // Writing the response into _db before the local query below is what lets the returned
            // row include data just pulled from the server.
            replicateResponse(_db, _response, _repo.config.json)
        }catch(e: Exception) {
            // The exception is only logged, not rethrown, so control always continues to the local
            // query.
            Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_methodTag"}
        }
        
        return _dao.findByActorAndHash(accountPersonUid, actorUid, seHash, includeDeleted)
    }

    /**
     * Same pull-then-read-local flow as findByActorAndHash, filtered by activity, optional
     * registration halves and a modifiedSince bound, returning a list.
     */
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
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, _methodTag)
            _requestBuilder.addRepoHeaders(_repo)
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter(
                "accountPersonUid",
                _repo.config.json.encodeToString(    Long.serializer(), accountPersonUid))
            _requestBuilder.parameter(
                "actorUid",
                _repo.config.json.encodeToString(    Long.serializer(), actorUid))
            _requestBuilder.parameter(
                "seActivityUid",
                _repo.config.json.encodeToString(    Long.serializer(), seActivityUid))
            // The nullable serializer lets a null registration half be sent as the JSON literal
            // "null" instead of failing to encode.
            _requestBuilder.parameter(
                "registrationUuidHi",
                _repo.config.json.encodeToString(    Long.serializer().nullable, registrationUuidHi))
            _requestBuilder.parameter(
                "registrationUuidLo",
                _repo.config.json.encodeToString(    Long.serializer().nullable, registrationUuidLo))
            _requestBuilder.parameter(
                "modifiedSince",
                _repo.config.json.encodeToString(    Long.serializer(), modifiedSince))
            _requestBuilder.method = HttpMethod.Get

            val _response = HttpStatement(_requestBuilder, _httpClient).execute()
            
            replicateResponse(_db, _response, _repo.config.json)
        }catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_methodTag"}
        }
        
        return _dao.findByAgentAndActivity(accountPersonUid, actorUid, seActivityUid, registrationUuidHi, registrationUuidLo, modifiedSince)
    }

    /**
     * Makes no server request; the result is whatever the local database already holds.
     */
    override suspend fun findByAccountAndRegistration(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?
    ): List<StateEntity> {
        return _dao.findByAccountAndRegistration(accountPersonUid, actorUid, seActivityUid, registrationUuidHi, registrationUuidLo)
    }

    /**
     * Sends the same six parameters as findByAgentAndActivity but under its own method tag, so
     * setRepoUrl builds a different URL from it.
     */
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
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, _methodTag)
            _requestBuilder.addRepoHeaders(_repo)
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter(
                "accountPersonUid",
                _repo.config.json.encodeToString(    Long.serializer(), accountPersonUid))
            _requestBuilder.parameter(
                "actorUid",
                _repo.config.json.encodeToString(    Long.serializer(), actorUid))
            _requestBuilder.parameter(
                "seActivityUid",
                _repo.config.json.encodeToString(    Long.serializer(), seActivityUid))
            _requestBuilder.parameter(
                "registrationUuidHi",
                _repo.config.json.encodeToString(    Long.serializer().nullable, registrationUuidHi))
            _requestBuilder.parameter(
                "registrationUuidLo",
                _repo.config.json.encodeToString(    Long.serializer().nullable, registrationUuidLo))
            _requestBuilder.parameter(
                "modifiedSince",
                _repo.config.json.encodeToString(    Long.serializer(), modifiedSince))
            _requestBuilder.method = HttpMethod.Get

            val _response = HttpStatement(_requestBuilder, _httpClient).execute()
            
            replicateResponse(_db, _response, _repo.config.json)
        }catch(e: Exception) {
            Napier.e(e, "DoorLog") { "$_repo: repoHttpRequestWithFallback: exception for $_methodTag"}
        }
        
        // Reads locally after the pull attempt, so the list reflects replicated rows when the
        // request succeeded.
        return _dao.getStateIds(accountPersonUid, actorUid, seActivityUid, registrationUuidHi, registrationUuidLo, modifiedSince)
    }

    /**
     * Makes no HTTP call; the batch goes to the local _dao inside withDoorTransactionAsync, which
     * is given the table name "StateEntity".
     */
    override suspend fun upsertStates(states: List<StateEntity>) {
        return withDoorTransactionAsync(_repo, "StateEntity") {
            _dao.upsertStates(states)
        }
    }

}
