package com.mineza.core.db.dao

import E9.d_2
import H9.b
import H9.f
import J9.a_2
import Q2.r_2
import R9.g
import R9.j
import com.mineza.lib.db.entities.PersonPasskey
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.builtins.serializer

class PersonPasskeyDao_Repo(
    val db: r_2,
    val repo: d_2,
    val dao: PersonPasskeyDao,
    val httpClient: HttpClient,
    private val uid: Long,
    private val endpoint: String,
) : PersonPasskeyDao() {

    val helper = a_2(repo)

    /**
     * The local DAO result is handed to helper.a together with a block that requests the same
     * query from the endpoint.
     */
    override fun getAllActivePasskeys(uid: Long) = helper.a(
        dao.getAllActivePasskeys(uid = uid),
    ) {
        val repoPath = "PersonPasskeyDao/getAllActivePasskeys"
        // Replicate from the server; a failure is logged and not rethrown
        try {
            val response = httpClient.get {
                f(repo.g(), repoPath)
                b(repo)
                // "no-store" tells HTTP caches not to keep the response, so each call asks the
                // server for fresh rows.
                header("cache-control", "no-store")
                // The uid is encoded with Long.serializer() before being sent as the query
                // parameter.
                parameter("uid", repo.g().e().b(Long.serializer(), uid))
            }
            db.g(response, repo.g().e())
        } catch (e: Exception) {
            Lc.d_2.p(e, "DoorLog") { "$repo: repoHttpRequestWithFallback: exception for $repoPath" }
        }
    }

    /**
     * The factory reads only the local database and makes no server request.
     */
    override fun getActivePasskeysFactory(uid: Long) = dao.getActivePasskeysFactory(uid = uid)

    override suspend fun insertPasskey(passkey: PersonPasskey): Long {
        // Writes go through repo.j, tagged with the table they change.
        return repo.j("PersonPasskey") { dao.insertPasskey(passkey = passkey) }
    }

    override suspend fun revokePasskey(uid: Long) {
        repo.j("PersonPasskey") { dao.revokePasskey(uid = uid) }
    }
}
