/*
 * Fronts PersonPasskeyDao for a synced repository. getAllActivePasskeys pairs the local query with
 * a server fetch, and replicateResponse writes that fetch's result into db. The factory query goes
 * straight to the local DAO. Inserts and revocations run inside withDoorTransactionAsync on the
 * PersonPasskey table. dao does the actual SQL in every case.
 */
package com.mineza.core.db.dao

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.http.addRepoHeaders
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.flow.RepoFlowHelper
import androidx.room.RoomDatabase
import com.mineza.door.replication.replicateResponse
import io.github.aakira.napier.Napier
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.PersonPasskey
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.builtins.serializer

class PersonPasskeyDao_Repo(
    val db: RoomDatabase,
    val repo: DoorDatabaseRepository,
    val dao: PersonPasskeyDao,
    val httpClient: HttpClient,
    private val timeOffset: Long,
    private val endpoint: String,
) : PersonPasskeyDao() {

    /**
     * Built once from repo and reused by every asRepoFlow call on this instance.
     */
    val helper = RepoFlowHelper(repo)

    /**
     * The local DAO result is handed to helper.asRepoFlow together with a block that requests the
     * same query from the endpoint.
     */
    override fun getAllActivePasskeys(uid: Long) = helper.asRepoFlow(
        dao.getAllActivePasskeys(uid = uid),
    ) {
        val repoPath = "PersonPasskeyDao/getAllActivePasskeys"
        // Replicate from the server; a failure is logged and not rethrown
        try {
            val response = httpClient.get {
                setRepoUrl(repo.config, repoPath)
                addRepoHeaders(repo)
                // no-store tells HTTP caches not to keep the response, so each replication asks
                // the server again.
                header("cache-control", "no-store")
                // The uid is JSON-encoded with the repository's Json, so a uid of 42 is sent as
                // uid=42.
                parameter("uid", repo.config.json.encodeToString(Long.serializer(), uid))
            }
            // The returned entities are stored into db, not returned here, so callers see them
            // only through the local query.
            replicateResponse(db, response, repo.config.json)
        } catch (e: Exception) {
            Napier.e(e, "DoorLog") { "$repo: repoHttpRequestWithFallback: exception for $repoPath" }
        }
    }

    /**
     * Goes to the local DAO factory as is, with no server request and no flow helper.
     */
    override fun getActivePasskeysFactory(uid: Long) = dao.getActivePasskeysFactory(uid = uid)

    override suspend fun insertPasskey(passkey: PersonPasskey): Long {
        // Writes go through withDoorTransactionAsync, tagged with the table they change.
        return withDoorTransactionAsync(repo, "PersonPasskey") { dao.insertPasskey(passkey = passkey) }
    }

    override suspend fun revokePasskey(uid: Long) {
        // Uses the same table tag as insertPasskey, since revoking changes PersonPasskey rows.
        withDoorTransactionAsync(repo, "PersonPasskey") { dao.revokePasskey(uid = uid) }
    }
}
