/*
 * Wraps a local CourseAssignmentSubmissionDao so that reads can also pull rows from a server.
 * Inserts run inside a Door transaction, and the plain lookups go straight to the local dao. Each
 * of the three flow queries hands the local dao's flow, together with a fetch block, to the shared
 * RepoFlowHelper. That block sends an HTTP GET to a path named after the dao method, with
 * JSON-encoded Long parameters, and replicates the response into the local database. Any exception
 * in a fetch is logged under the tag DoorLog and is not rethrown.
 */
package com.mineza.core.db.dao

import io.github.aakira.napier.Napier
import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer
import com.mineza.door.replication.replicateResponse
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.door.flow.RepoFlowHelper
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.http.addRepoHeaders
import com.mineza.door.ext.setRepoUrl

class CourseAssignmentSubmissionDao_Repo(
    val db: RoomDatabase,
    val repo: DoorDatabaseRepository,
    val dao: CourseAssignmentSubmissionDao,
    val httpClient: HttpClient,
    private val timeOffset: Long,
    private val endpoint: String
): CourseAssignmentSubmissionDao() {

    /**
     * This one helper, built from repo, wraps all three flow queries.
     */
    val helper = RepoFlowHelper(repo)

    override suspend fun insert(entity: CourseAssignmentSubmission): Long {
        // The write runs through withDoorTransactionAsync, tagged with the table name
        // "CourseAssignmentSubmission". The Long returned by the dao's insert is passed back
        // unchanged.
        return withDoorTransactionAsync(repo, "CourseAssignmentSubmission") {
            dao.insert(entity)
        }
    }

    /**
     * This lookup, getSubmissionsAsFlow and existsBySubmitterAndAssignment answer from the local
     * dao only and send no HTTP request.
     */
    override suspend fun existsByUid(cuid: Long): Boolean  = dao.existsByUid(cuid)

    override fun getSubmissionsAsFlow(uid: Long): Flow<List<CourseAssignmentSubmission>> =
        dao.getSubmissionsAsFlow(uid)

    override suspend fun existsBySubmitterAndAssignment(submitter: Long, assignment: Long)
    = dao.existsBySubmitterAndAssignment(submitter, assignment)


    override fun findByAssignmentUidAndAccountPersonUid(
        accountPersonUid: Long,
        assignmentUid: Long
    ): Flow<CourseAssignmentSubmission?> {
        // The method name lists the assignment first, but both the dao call and the query
        // parameters pass accountPersonUid first, then assignmentUid.
        return helper.asRepoFlow(dao.findByAssignmentUidAndAccountPersonUid(accountPersonUid, assignmentUid)) {
            val methodName = "CourseAssignmentSubmissionDao/findByAssignmentUidAndAccountPersonUid"
            // Fetch from the server and store the result locally; failures are only logged
            try {
                val builder = HttpRequestBuilder()
                // The request path is the same "Dao/method" string as methodName, resolved against
                // the repo's configured URL.
                builder.setRepoUrl(repo.config, "CourseAssignmentSubmissionDao/findByAssignmentUidAndAccountPersonUid")
                builder.addRepoHeaders(repo)
                // The no-store directive tells HTTP caches not to keep the response, so each fetch
                // asks the server again.
                builder.header("cache-control", "no-store")
                // Each Long is encoded with the repo's Json instance, so a uid of 42 is sent as
                // the query value "42".
                builder.parameter("accountPersonUid", repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                builder.parameter("assignmentUid", repo.config.json.encodeToString(Long.serializer(), assignmentUid))
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, httpClient).execute()
                // The rows in the response are written into the local db using the same Json
                // configuration that encoded the parameters.
                replicateResponse(db, response, repo.config.json)
            } catch (e: Exception) {
                // Failures while building the request, executing it or replicating the result all
                // end here. They are logged with the method name and do not leave the fetch block.
                Napier.e(e, "DoorLog") { "$repo: repoHttpRequestWithFallback: exception for $methodName" }
            }
        }
    }

    override fun findByUidAsFlow(submissionUid: Long): Flow<CourseAssignmentSubmission?> {
        // This follows the same fetch-and-replicate pattern as above, with submissionUid as the
        // only parameter.
        return helper.asRepoFlow(dao.findByUidAsFlow(submissionUid)) {
            val methodName = "CourseAssignmentSubmissionDao/findByUidAsFlow"
            // Fetch from the server and store the result locally; failures are only logged
            try {
                val builder = HttpRequestBuilder()
                builder.setRepoUrl(repo.config, "CourseAssignmentSubmissionDao/findByUidAsFlow")
                builder.addRepoHeaders(repo)
                builder.header("cache-control", "no-store")
                builder.parameter("submissionUid", repo.config.json.encodeToString(Long.serializer(), submissionUid))
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, httpClient).execute()
                replicateResponse(db, response, repo.config.json)
            } catch (e: Exception) {
                Napier.e(e, "DoorLog") { "$repo: repoHttpRequestWithFallback: exception for $methodName" }
            }
        }
    }

    override fun getAllSubmissionsFromSubmitterAsFlow(
        submitterUid: Long,
        assignmentUid: Long
    ): Flow<List<CourseAssignmentSubmission>> {
        // The same pattern again, with submitterUid and assignmentUid sent in the order they are
        // declared.
        return helper.asRepoFlow(dao.getAllSubmissionsFromSubmitterAsFlow(submitterUid, assignmentUid)) {
            val methodName = "CourseAssignmentSubmissionDao/getAllSubmissionsFromSubmitterAsFlow"
            // Fetch from the server and store the result locally; failures are only logged
            try {
                val builder = HttpRequestBuilder()
                builder.setRepoUrl(repo.config, "CourseAssignmentSubmissionDao/getAllSubmissionsFromSubmitterAsFlow")
                builder.addRepoHeaders(repo)
                builder.header("cache-control", "no-store")
                builder.parameter("submitterUid", repo.config.json.encodeToString(Long.serializer(), submitterUid))
                builder.parameter("assignmentUid", repo.config.json.encodeToString(Long.serializer(), assignmentUid))
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, httpClient).execute()
                replicateResponse(db, response, repo.config.json)
            } catch (e: Exception) {
                Napier.e(e, "DoorLog") { "$repo: repoHttpRequestWithFallback: exception for $methodName" }
            }
        }
    }

}

/**
 * Builds the log message for a failed repository HTTP request.
 */
class GetLatestSubmissionForUserAsyncLog(val repo: DoorDatabaseRepository, private val methodName: String) : () -> String {
    /**
     * As a () -> String, an instance can be passed where a message lambda is expected. For
     * example, the methodName "X" gives "<repo>: repoHttpRequestWithFallback: exception for X",
     * the same text as the inline lambdas above.
     */
    override fun invoke(): String = "$repo: repoHttpRequestWithFallback: exception for $methodName"
}
