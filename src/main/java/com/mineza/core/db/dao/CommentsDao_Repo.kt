/*
 * Implements the comment queries and writes of CommentsDao on top of a local DAO and a remote HTTP
 * endpoint. Each of the three paged queries returns a RepoPagingSource that wraps the local DAO's
 * PagingSource for the same arguments and supplies a loader lambda. Given loadParams, that lambda
 * builds a GET request named after the DAO method, sends the query arguments as JSON-encoded
 * parameters plus paging parameters, writes the response into the local database through
 * replicateResponse, and returns isEndOfPaging of that response. Insert and update make no request
 * here; they call the local DAO inside withDoorTransactionAsync for the Comments table.
 */
package com.mineza.core.db.dao

import com.mineza.door.DoorDatabaseRepository
import androidx.paging.PagingSource
import io.ktor.client.HttpClient
import androidx.room.RoomDatabase
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.door.http.addRepoHeaders
import com.mineza.door.http.setPagingParams
import com.mineza.door.paging.RepoPagingSource
import com.mineza.door.paging.isEndOfPaging
import com.mineza.door.replication.replicateResponse
import io.github.aakira.napier.Napier
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import com.mineza.lib.db.entities.Comments

/**
 * The repository supplies the URL, headers and JSON format through its config, and the DAO serves
 * local reads and writes. The three query overrides use the database, repository, DAO and client,
 * while insert and update use only _repo and _dao.
 */
class CommentsDao_Repo(
        val _db: RoomDatabase,
        val _repo: DoorDatabaseRepository,
        val _dao: CommentsDao,
        val _httpClient: HttpClient,
        private val _timeOffset: Long,
        private val _endpoint: String): CommentsDao() {

    override fun findCourseCommentsByAssignmentUid(assignmentUid: Long, 
                includeDeleted: Boolean): PagingSource<Int, Comments> {
        // The endpoint string passed here is the same one given to setRepoUrl and the log message.
        // The local source is built from the same arguments that the request sends.
        return RepoPagingSource(_repo, "CommentsDao/findCourseCommentsByAssignmentUid", _dao.findCourseCommentsByAssignmentUid(assignmentUid,
                 includeDeleted)) { loadParams ->
            // Fetch from the server and store the response locally; failures are logged and rethrown
            try {
                // The builder is applied first, then wrapped in an HttpStatement and executed
                // against _httpClient. The call suspends until the response arrives.
                val _httpResp1 = HttpStatement(HttpRequestBuilder().apply {
                        setRepoUrl(_repo.config, "CommentsDao/findCourseCommentsByAssignmentUid")
                        addRepoHeaders(_repo)
                        // no-store asks HTTP caches not to keep the response, so a page load is
                        // not answered from a stored copy.
                        header("cache-control", "no-store")
                        // Each argument is encoded with the repository's JSON format, so
                        // assignmentUid 42 is sent as the text 42 and includeDeleted as true or
                        // false.
                        parameter("assignmentUid", _repo.config.json.encodeToString(Long.serializer(), assignmentUid))
                        parameter("includeDeleted", _repo.config.json.encodeToString(Boolean.serializer(), includeDeleted))
                        // The key type is nullable Int, matching PagingSource<Int, Comments>, so a
                        // null key in loadParams can still be encoded.
                        setPagingParams(_repo.config.json, Int.serializer().nullable, loadParams)
                        this.method = HttpMethod.Get
                    }, _httpClient).execute()
                // Replication into _db comes before isEndOfPaging, so the response's rows are
                // stored locally before the lambda returns.
                replicateResponse(_db, _httpResp1, _repo.config.json)
                // As the last expression of the try block, this is the lambda's result, and it is
                // derived from the same response.
                isEndOfPaging(_httpResp1)
            }catch(e: Exception) {
                Napier.e(e, "DoorLog") { 
                        "$_repo: repoHttpRequestWithFallback: exception for " +
                        "CommentsDao/findCourseCommentsByAssignmentUid" }
                // Rethrowing passes the exception on to RepoPagingSource; logging alone does not
                // handle it.
                throw e
            }
            
        }
    }
    /**
     * Follows the same flow as the course query, with submitterUid sent as an extra parameter
     * alongside assignmentUid and includeDeleted.
     */
    override fun findPrivateCommentsForSubmitterByAssignmentUid(submitterUid: Long,
                assignmentUid: Long, 
                includeDeleted: Boolean): PagingSource<Int, Comments> {
        return RepoPagingSource(_repo, "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid", _dao.findPrivateCommentsForSubmitterByAssignmentUid(submitterUid,
                assignmentUid, includeDeleted)) { loadParams ->
            try {
                val _httpResp1 = HttpStatement(HttpRequestBuilder().apply {
                        setRepoUrl(_repo.config, "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid")
                        addRepoHeaders(_repo)
                        header("cache-control", "no-store")
                        parameter("submitterUid", _repo.config.json.encodeToString(Long.serializer(), submitterUid))
                        parameter("assignmentUid", _repo.config.json.encodeToString(Long.serializer(), assignmentUid))
                        parameter("includeDeleted", _repo.config.json.encodeToString(Boolean.serializer(), includeDeleted))
                        setPagingParams(_repo.config.json, Int.serializer().nullable, loadParams)
                        this.method = HttpMethod.Get
                    }, _httpClient).execute()
                replicateResponse(_db, _httpResp1, _repo.config.json)
                isEndOfPaging(_httpResp1)
            }catch(e: Exception) {
                Napier.e(e, "DoorLog") { 
                        "$_repo: repoHttpRequestWithFallback: exception for " +
                        "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid" }
                throw e
            }
            
        }
    }
    /**
     * Follows the same flow again, with accountPersonUid sent as its own parameter. Only the
     * endpoint name and this first argument differ from the submitter query.
     */
    override fun findPrivateCommentsForUserByAssignmentUid(accountPersonUid: Long,
                assignmentUid: Long, 
                includeDeleted: Boolean): PagingSource<Int, Comments> {
        return RepoPagingSource(_repo, "CommentsDao/findPrivateCommentsForUserByAssignmentUid", _dao.findPrivateCommentsForUserByAssignmentUid(accountPersonUid,
                assignmentUid, includeDeleted)) { loadParams ->
            try {
                val _httpResp1 = HttpStatement(HttpRequestBuilder().apply {
                        setRepoUrl(_repo.config, "CommentsDao/findPrivateCommentsForUserByAssignmentUid")
                        addRepoHeaders(_repo)
                        header("cache-control", "no-store")
                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                        parameter("assignmentUid", _repo.config.json.encodeToString(Long.serializer(), assignmentUid))
                        parameter("includeDeleted", _repo.config.json.encodeToString(Boolean.serializer(), includeDeleted))
                        setPagingParams(_repo.config.json, Int.serializer().nullable, loadParams)
                        this.method = HttpMethod.Get
                    }, _httpClient).execute()
                replicateResponse(_db, _httpResp1, _repo.config.json)
                isEndOfPaging(_httpResp1)
            }catch(e: Exception) {
                Napier.e(e, "DoorLog") { 
                        "$_repo: repoHttpRequestWithFallback: exception for " +
                        "CommentsDao/findPrivateCommentsForUserByAssignmentUid" }
                throw e
            }
            
        }
    }
    /**
     * The local insert runs inside withDoorTransactionAsync under the table name "Comments"; the
     * same name is used by update.
     */
    override suspend fun insert(comments: Comments): Long {
        // The Long from _dao.insert is returned unchanged, and nothing is sent to the server from
        // this method.
        return withDoorTransactionAsync(_repo, "Comments") { _dao.insert(comments) }
    }
    override suspend fun update(uid: Long, deleted: Boolean, time: Long) {
        // The block's result is discarded, so this method returns Unit whatever the local update
        // reports.
        withDoorTransactionAsync(_repo, "Comments") { _dao.update(uid , deleted, time) }
    }
}
