package com.mineza.core.db.dao

import E9.d_2
import H9.i_2
import N2.E_2
import Oc.a_2
import Q2.r_2
import Zc.c_2
import Zc.j_2
import ad.e
import ad.g_2
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonWithDisplayDetails
import dd.v_2

/**
 * Each override either calls _dao directly, wraps a local write in R9.a_2.j, or sends an HTTP
 * request first. Most requests fall back to the local result on failure; two rethrow.
 */
class PersonDao_Repo(val _db: r_2, val _repo: d_2, val _dao: PersonDao,
        val _httpClient: a_2, private val _clientId: Long, private val _endpoint: String) : PersonDao() {

    val _repoHelper = J9.a_2(_repo)

    /**
     * Writes go to the local DAO inside R9.a_2.j, keyed by the table name "Person". No request is
     * sent from here.
     */
    override suspend fun insert(entity: Person): Long = R9.a_2.j(_repo, "Person") {
        _dao.insert(entity)
    }

    /**
     * The request runs inside _repoHelper.a alongside the local flow. A failed request only logs,
     * so the flow keeps emitting local rows.
     */
    override fun findByUidWithDisplayDetailsFlow(personUid: Long, accountPersonUid: Long): ee.g_2<Person?> = _repoHelper.a(_dao.findByUidWithDisplayDetailsFlow(personUid, accountPersonUid)) {
        // Replicate from the server; on failure log and keep the local data
        try {
            val builder = c_2()
            i_2.f(builder, _repo.g(), "PersonDao/findByUidWithDisplayDetailsFlow")
            i_2.b(builder, _repo)
            // The "no-store" cache-control header asks HTTP caches not to keep the response, so a
            // repeat call reaches the server again.
            j_2.b(builder, "cache-control", "no-store")
            j_2.c(builder, "personUid", _repo.g().e().b(re.a_2.H(Long.Companion), personUid))
            j_2.c(builder, "accountPersonUid", _repo.g().e().b(re.a_2.H(Long.Companion), accountPersonUid))
            builder.n(v_2.b.a())
            val response = g_2(builder, _httpClient).c()
            // The response is handed to the database here. On the fallback paths this happens
            // before the local query, so the value returned afterwards reflects anything this step
            // stored.
            R9.a_2.g(_db, response, _repo.g().e())
        } catch (exception: Exception) {
            Lc.d_2.a.p(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findByUidWithDisplayDetailsFlow"
            }
        }
    }

    override suspend fun findByUidAsync(personUid: Long): Person? {
        // Replicate from the server; on failure log and fall back to the local database
        try {
            val builder = c_2()
            i_2.f(builder, _repo.g(), "PersonDao/findByUidAsync")
            i_2.b(builder, _repo)
            j_2.b(builder, "cache-control", "no-store")
            j_2.c(builder, "uid", _repo.g().e().b(re.a_2.H(Long.Companion), personUid))
            builder.n(v_2.b.a())
            val response = g_2(builder, _httpClient).c()
            R9.a_2.g(_db, response, _repo.g().e())
        } catch (exception: Exception) {
            Lc.d_2.a.p(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findByUidAsync"
            }
        }
        // This local read runs whether or not the request above succeeded.
        return _dao.findByUidAsync(personUid)
    }

    /**
     * This reads the local database only and sends no request.
     */
    override fun findByUid(uid: Long): ee.g_2<Person?> = _dao.findByUid(uid)

    /**
     * There is no local fallback here. The count comes only from the server's response body.
     */
    override suspend fun countUsername(username: String): Int {
        val json = _repo.g().e()
        val resultSerializer = re.a_2.G(Int.Companion)
        val resultText = try {
            // This uses the client from _repo.g().d() rather than _httpClient.
            val client = _repo.g().d()
            val builder = c_2()
            i_2.f(builder, _repo.g(), "PersonDao/countUsername")
            i_2.b(builder, _repo)
            j_2.b(builder, "cache-control", "no-store")
            j_2.c(builder, "username", _repo.g().e().b(re.a_2.J(String.Companion), username))
            builder.n(v_2.b.a())
            val response = g_2(builder, client).c()
            e.c(response)
        } catch (exception: Exception) {
            Lc.d_2.a.t(exception, "DoorLog") {
                "$_repo: repoHttpRequest: exception for PersonDao/countUsername"
            }
            // The error is rethrown after logging, so callers see the request failure.
            throw exception
        }
        // The response text is decoded as an Int with the same json instance that encoded the
        // parameters.
        return json.c(resultSerializer, resultText)
    }

    override suspend fun findByUidWithPicture(uid: Long): PersonAndPicture? {
        // Replicate from the server; on failure log and fall back to the local database
        try {
            val builder = c_2()
            i_2.f(builder, _repo.g(), "PersonDao/findByUidWithPicture")
            i_2.b(builder, _repo)
            j_2.b(builder, "cache-control", "no-store")
            j_2.c(builder, "accountPersonUid", _repo.g().e().b(re.a_2.H(Long.Companion), uid))
            builder.n(v_2.b.a())
            val response = g_2(builder, _httpClient).c()
            R9.a_2.g(_db, response, _repo.g().e())
        } catch (exception: Exception) {
            Lc.d_2.a.p(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findByUidWithPicture"
            }
        }
        return _dao.findByUidWithPicture(uid)
    }

    /**
     * Each page load sends its own request, with loadParams added to the query.
     */
    override fun findPersonsWithPermissionAsPagingSource(timestamp: Long, excludeClazz: Long, excludeSelected: List<Long>, accountPersonUid: Long, sortOrder: Int, searchText: String?): E_2<Int, PersonWithDisplayDetails> = Q9.e(_repo, "PersonDao/findPersonsWithPermissionAsPagingSource",
                 _dao.findPersonsWithPermissionAsPagingSource(timestamp, excludeClazz, excludeSelected, accountPersonUid, sortOrder, searchText)) { loadParams: E_2.a_2<Int> ->
        try {
            val builder = c_2()
            i_2.f(builder, _repo.g(), "PersonDao/findPersonsWithPermissionAsPagingSource")
            i_2.b(builder, _repo)
            j_2.b(builder, "cache-control", "no-store")
            j_2.c(builder, "timestamp", _repo.g().e().b(re.a_2.H(Long.Companion), timestamp))
            j_2.c(builder, "excludeClazz", _repo.g().e().b(re.a_2.H(Long.Companion), excludeClazz))
            j_2.c(builder, "excludeSelected", _repo.g().e().b(re.a_2.h(re.a_2.H(Long.Companion)), excludeSelected))
            j_2.c(builder, "accountPersonUid", _repo.g().e().b(re.a_2.H(Long.Companion), accountPersonUid))
            j_2.c(builder, "sortOrder", _repo.g().e().b(re.a_2.G(Int.Companion), sortOrder))
            j_2.c(builder, "searchText", _repo.g().e().b(re.a_2.u(re.a_2.J(String.Companion)), searchText))
            i_2.c(builder, _repo.g().e(), re.a_2.u(re.a_2.G(Int.Companion)), loadParams)
            builder.n(v_2.b.a())
            val response = g_2(builder, _httpClient).c()
            R9.a_2.g(_db, response, _repo.g().e())
            // The value of this expression becomes the page load's result.
            Q9.g_2.a(response)
        } catch (exception: Exception) {
            Lc.d_2.a.p(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/findPersonsWithPermissionAsPagingSource"
            }
            // Unlike the other fallback calls, a failed page load is rethrown rather than
            // swallowed.
            throw exception
        }
    }

    override fun getNamesByUid(personUid: Long): ee.g_2<PersonNames?> = _repoHelper.a(_dao.getNamesByUid(personUid)) {
        // Replicate from the server; on failure log and keep the local data
        try {
            val builder = c_2()
            i_2.f(builder, _repo.g(), "PersonDao/getNamesByUid")
            i_2.b(builder, _repo)
            j_2.b(builder, "cache-control", "no-store")
            j_2.c(builder, "uid", _repo.g().e().b(re.a_2.H(Long.Companion), personUid))
            builder.n(v_2.b.a())
            val response = g_2(builder, _httpClient).c()
            R9.a_2.g(_db, response, _repo.g().e())
        } catch (exception: Exception) {
            Lc.d_2.a.p(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/getNamesByUid"
            }
        }
    }

    override suspend fun getNamesByUidAsync(uid: Long): PersonNames? {
        // Replicate from the server; on failure log and fall back to the local database
        try {
            val builder = c_2()
            i_2.f(builder, _repo.g(), "PersonDao/getNamesByUidAsync")
            i_2.b(builder, _repo)
            j_2.b(builder, "cache-control", "no-store")
            j_2.c(builder, "uid", _repo.g().e().b(re.a_2.H(Long.Companion), uid))
            builder.n(v_2.b.a())
            val response = g_2(builder, _httpClient).c()
            R9.a_2.g(_db, response, _repo.g().e())
        } catch (exception: Exception) {
            Lc.d_2.a.p(exception, "DoorLog") {
                "$_repo: repoHttpRequestWithFallback: exception for PersonDao/getNamesByUidAsync"
            }
        }
        return _dao.getNamesByUidAsync(uid)
    }

    override suspend fun updateList(entityList: List<Person>) {
        R9.a_2.j(_repo, "Person") {
            _dao.updateList(entityList)
        }
    }

    /**
     * This reads the local database only and sends no request.
     */
    override suspend fun findByUids(uids: List<Long>): List<Person> = _dao.findByUids(uids)

    override suspend fun update(entity: Person): Int = R9.a_2.j(_repo, "Person") {
        _dao.update(entity)
    }

    /**
     * Although this is a count, it runs inside the same R9.a_2.j wrapper as the writes.
     */
    override suspend fun countWithPermission(timestamp: Long, excludeSelected: String?, accountPersonUid: Long): Int = R9.a_2.j(_repo, "Person") {
        _dao.countWithPermission(timestamp, excludeSelected, accountPersonUid)
    }

}
