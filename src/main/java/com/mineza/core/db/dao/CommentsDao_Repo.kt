package com.mineza.core.db.dao

import E9.d_2
import N2.E_2
import Oc.a_2
import Q2.r_2
import com.mineza.lib.db.entities.Comments

/**
 * Each find method pairs the matching local _dao query with a block that requests the same query
 * from the server and saves what comes back.
 */
class CommentsDao_Repo(
        val _db: r_2,
        val _repo: d_2,
        val _dao: CommentsDao,
        val _httpClient: a_2,
        private val timeout: Long,
        private val _endpoint: String): CommentsDao() {

    override fun findCourseCommentsByAssignmentUid(assignmentUid: Long, 
                includeDeleted: Boolean): E_2<Int, Comments> {
        // The path string here must match the one sent in the request and the log message, so all
        // three name the same endpoint.
        return Q9.e(_repo, "CommentsDao/findCourseCommentsByAssignmentUid", _dao.findCourseCommentsByAssignmentUid(assignmentUid,
                 includeDeleted)) { loadParams ->
            // Fetch from the server and store the response locally; failures are logged and rethrown
            try {
                val _httpResp1 = ad.g_2(Zc.c_2().apply {
                        H9.i_2.f(this, _repo.g(), "CommentsDao/findCourseCommentsByAssignmentUid")
                        H9.i_2.b(this, _repo)
                        // The standard "no-store" directive tells HTTP caches not to keep the
                        // response, so every load gets fresh rows.
                        Zc.j_2.b(this, "cache-control", "no-store")
                        // Query parameters use the same names as the DAO arguments and carry their
                        // serialized values.
                        Zc.j_2.c(this, "assignmentUid", _repo.g().e().b(re.a_2.H(Long), assignmentUid))
                        Zc.j_2.c(this, "includeDeleted", _repo.g().e().b(re.a_2.B(Boolean), includeDeleted))
                        H9.i_2.c(this, _repo.g().e(), re.a_2.u(re.a_2.G(String)), loadParams)
                        this.n(dd.v_2.b.a())
                    }, _httpClient).c()
                // The response rows are written to _db before the response is handed on, so the
                // local query can see them.
                R9.a_2.g(_db, _httpResp1, _repo.g().e())
                Q9.g_2.a(_httpResp1)
            }catch(e: Exception) {
                // The message lambda names the endpoint, so a failure can be traced to the query
                // that made it.
                Lc.d_2.a.p(e, "DoorLog") { 
                        "$_repo: repoHttpRequestWithFallback: exception for " +
                        "CommentsDao/findCourseCommentsByAssignmentUid" }
                // Rethrown after logging, so the caller of the load block still gets the
                // exception.
                throw e
            }
            
        }
    }
    override fun findPrivateCommentsForSubmitterByAssignmentUid(submitterUid: Long,
                assignmentUid: Long, 
                includeDeleted: Boolean): E_2<Int, Comments> {
        return Q9.e(_repo, "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid", _dao.findPrivateCommentsForSubmitterByAssignmentUid(submitterUid,
                assignmentUid, includeDeleted)) { loadParams ->
            try {
                val _httpResp1 = ad.g_2(Zc.c_2().apply {
                        H9.i_2.f(this, _repo.g(), "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid")
                        H9.i_2.b(this, _repo)
                        Zc.j_2.b(this, "cache-control", "no-store")
                        Zc.j_2.c(this, "submitterUid", _repo.g().e().b(re.a_2.H(Long), submitterUid))
                        Zc.j_2.c(this, "assignmentUid", _repo.g().e().b(re.a_2.H(Long), assignmentUid))
                        Zc.j_2.c(this, "includeDeleted", _repo.g().e().b(re.a_2.B(Boolean), includeDeleted))
                        H9.i_2.c(this, _repo.g().e(), re.a_2.u(re.a_2.G(String)), loadParams)
                        this.n(dd.v_2.b.a())
                    }, _httpClient).c()
                R9.a_2.g(_db, _httpResp1, _repo.g().e())
                Q9.g_2.a(_httpResp1)
            }catch(e: Exception) {
                Lc.d_2.a.p(e, "DoorLog") { 
                        "$_repo: repoHttpRequestWithFallback: exception for " +
                        "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid" }
                throw e
            }
            
        }
    }
    override fun findPrivateCommentsForUserByAssignmentUid(accountPersonUid: Long,
                assignmentUid: Long, 
                includeDeleted: Boolean): E_2<Int, Comments> {
        return Q9.e(_repo, "CommentsDao/findPrivateCommentsForUserByAssignmentUid", _dao.findPrivateCommentsForUserByAssignmentUid(accountPersonUid,
                assignmentUid, includeDeleted)) { loadParams ->
            try {
                val _httpResp1 = ad.g_2(Zc.c_2().apply {
                        H9.i_2.f(this, _repo.g(), "CommentsDao/findPrivateCommentsForUserByAssignmentUid")
                        H9.i_2.b(this, _repo)
                        Zc.j_2.b(this, "cache-control", "no-store")
                        Zc.j_2.c(this, "accountPersonUid", _repo.g().e().b(re.a_2.H(Long), accountPersonUid))
                        Zc.j_2.c(this, "assignmentUid", _repo.g().e().b(re.a_2.H(Long), assignmentUid))
                        Zc.j_2.c(this, "includeDeleted", _repo.g().e().b(re.a_2.B(Boolean), includeDeleted))
                        H9.i_2.c(this, _repo.g().e(), re.a_2.u(re.a_2.G(String)), loadParams)
                        this.n(dd.v_2.b.a())
                    }, _httpClient).c()
                R9.a_2.g(_db, _httpResp1, _repo.g().e())
                Q9.g_2.a(_httpResp1)
            }catch(e: Exception) {
                Lc.d_2.a.p(e, "DoorLog") { 
                        "$_repo: repoHttpRequestWithFallback: exception for " +
                        "CommentsDao/findPrivateCommentsForUserByAssignmentUid" }
                throw e
            }
            
        }
    }
    /**
     * The local insert runs inside R9.a_2.j under the table name "Comments"; the same name is used
     * by update.
     */
    override suspend fun insert(comments: Comments): Long {
        return R9.a_2.j(_repo, "Comments") { _dao.insert(comments) }
    }
    override suspend fun update(uid: Long, deleted: Boolean, time: Long) {
        R9.a_2.j(_repo, "Comments") { _dao.update(uid , deleted, time) }
    }
}
