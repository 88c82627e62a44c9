/*
 * Two reads, getSiteAsFlow and getSiteAsync, send an http GET to the server and pass the response
 * to replicateResponse against _db before the local DAO is read. The four writes, insertSite,
 * updateSite, upsert and update, run the local DAO call inside withDoorTransactionAsync with the
 * table name "Site" and return its result. The remaining reads go straight to the local DAO. _repo
 * supplies the config (URL and json) and the headers for every request.
 */
package com.mineza.core.db.dao

import io.github.aakira.napier.Napier
import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.Site
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.addRepoHeaders
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import kotlinx.coroutines.flow.Flow
import com.mineza.door.replication.replicateResponse
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.door.flow.RepoFlowHelper

/**
 * Repository implementation of SiteDao. getSiteAsFlow and getSiteAsync first pull from the server
 * over http and then use the local data, which is also used when the request fails. All other
 * calls go to the local DAO.
 */
class SiteDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: SiteDao,
    val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String,
) : SiteDao(){

    /**
     * Built once per repository from _repo, and used only by getSiteAsFlow.
     */
    val _flowHelper = RepoFlowHelper(_repo)

    override fun getSiteAsFlow(): Flow<Site?> {
        // The local DAO flow is passed to asRepoFlow together with a block that does the server
        // fetch and replication.
        return _flowHelper.asRepoFlow(_dao.getSiteAsFlow()) {
            try {
                val response = _httpClient.get {
                    setRepoUrl(_repo.config, "SiteDao/getSiteAsFlow")
                    addRepoHeaders(_repo)
                    // Under standard HTTP semantics, no-store asks caches not to keep the
                    // response, so each call can return current server data.
                    header("cache-control", "no-store")
                }
                // The response and the config's json are handed to replicateResponse for _db, so
                // the local read can see server data.
                replicateResponse(_db, response, _repo.config.json)
            } catch (e: Exception) {
                Napier.e(e, "DoorLog") {
                    "$_repo: repoHttpRequestWithFallback: exception for SiteDao/getSiteAsFlow"
                }
            }
        }
    }

    override suspend fun getSiteAsync(): Site? {
        try {
            val response = _httpClient.get {
                setRepoUrl(_repo.config, "SiteDao/getSiteAsync")
                addRepoHeaders(_repo)
                header("cache-control", "no-store")
            }
            replicateResponse(_db, response, _repo.config.json)
        } catch (e: Exception) {
            Napier.e(e, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for SiteDao/getSiteAsync"
            }
        }
        // Runs after the fetch has either succeeded or failed, so the local read comes after any
        // replication.
        return _dao.getSiteAsync()
    }

    /**
     * Local only, with no server fetch.
     */
    override suspend fun getSiteGuid(): String {
        return _dao.getSiteGuid()
    }

    override suspend fun insertSite(site: Site): Long {
        // The DAO's Long result is passed back out of the transaction block.
        return withDoorTransactionAsync(_repo, "Site") {
            _dao.insertSite(site)
        }
    }

    override suspend fun updateSite(site: Site) {
        withDoorTransactionAsync(_repo, "Site") {
            _dao.updateSite(site)
        }
    }

    override suspend fun findSite(): Site? = _dao.findSite()

    override suspend fun upsert(site: Site): Long {
        return withDoorTransactionAsync(_repo, "Site") {
            _dao.upsert(site)
        }
    }

    override suspend fun update(site: Site) {
        withDoorTransactionAsync(_repo, "Site") {
            _dao.update(site)
        }
    }

    override fun liveSite(): Flow<Site?> = _dao.liveSite()

    override suspend fun findLatestSite(): Site? = _dao.findLatestSite()

}
