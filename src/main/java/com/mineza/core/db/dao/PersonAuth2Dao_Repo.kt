/*
 * Puts a PersonAuth2Dao in front of a local dao and a server repository. insert runs the local
 * insert inside a repository transaction, and findByUsername reads only locally.
 * findByPersonUidFlow returns the local query's flow wrapped by RepoFlowHelper, together with an
 * HTTP fetch whose reply is replicated into db.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.flow.RepoFlowHelper
import com.mineza.door.http.addRepoHeaders
import com.mineza.door.replication.replicateResponse
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.door.ext.setRepoUrl
import com.mineza.lib.db.entities.PersonAuth2
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

class PersonAuth2Dao_Repo(
    private val db: RoomDatabase,
    private val repo: DoorDatabaseRepository,
    private val dao: PersonAuth2Dao,
    private val httpClient: HttpClient,
    private val timeOffset: Long,
    private val endpoint: String
): PersonAuth2Dao() {

    /**
     * A single helper is built from repo when the object is constructed and is reused by every
     * findByPersonUidFlow call.
     */
    private val repoHelper = RepoFlowHelper(repo)

    override suspend fun insert(auth: PersonAuth2): Long {
        // The transaction is scoped to the "PersonAuth2" name, and the local dao's return value
        // comes back unchanged.
        return withDoorTransactionAsync(repo, "PersonAuth2") {
            dao.insert(auth)
        }
    }

    override fun findByPersonUidFlow(personUid: Long): Flow<PersonAuth2?> {
        // The local query's flow is passed to repoHelper.asRepoFlow, and this block requests the
        // same record from the server.
        return repoHelper.asRepoFlow(dao.findByPersonUidFlow(personUid)) {
            val repoPath = "PersonAuth2Dao/findByPersonUidFlow"
            try {
                val response = httpClient.get {
                    setRepoUrl(repo.config, repoPath)
                    addRepoHeaders(repo)
                    // The standard no-store directive asks HTTP caches not to keep the reply, so
                    // each fetch goes to the server.
                    header("cache-control", "no-store")
                    // The uid is sent as its JSON text using the repo's configured Json, so 42 is
                    // sent as 42.
                    parameter("personUid", repo.config.json.encodeToString(Long.serializer(), personUid))
                }

                // Writes the server's reply into db, decoding it with the same Json configuration
                // used for the request.
                replicateResponse(db, response, repo.config.json)
            } catch(e: Exception) {
                // Failures are logged and swallowed, so no exception escapes this block.
                Napier.e(e, "DoorLog") { "$repo: repoHttpRequestWithFallback: exception for $repoPath" }
            }
        }
    }

    override suspend fun findByUsername(username: String): PersonAuth2? {
        // Only the local database is read here, and no server request is made.
        return dao.findByUsername(username)
    }

}
