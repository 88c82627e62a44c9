package com.mineza.core.db.dao

import com.mineza.core.db.DbTest
import androidx.paging.PagingSource
import com.mineza.lib.db.entities.Clazz
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClazzInviteDaoTest : DbTest() {
    @Before
    fun addCourses() {
        runBlocking {
            db.clazzDao().insert(Clazz(clazzUid = 1, clazzName = "Maths", clazzTimeZone = "Europe/Paris"))
            db.clazzDao().insert(Clazz(clazzUid = 2))
        }
    }

    // ClazzInviteDao has no insert: rows go in by SQL, all ten columns in the entity's order
    private fun invite(uid: Long, clazzUid: Long, token: String, status: Int = 0, expire: Long = 100) =
        db.openHelper.writableDatabase.execSQL("INSERT INTO ClazzInvite VALUES (?, 5, 0, ?, 0, 'a@b.c', ?, ?, ?, 0)",
            arrayOf<Any>(uid, clazzUid, token, status, expire))

    @Test
    fun findsInviteByTokenWithItsCourseTimeZoneOrUtc() = runBlocking {
        invite(1, 1, "paris")
        invite(2, 2, "nozone")
        val dao = db.clazzInviteDao()
        assertEquals("Europe/Paris", dao.findInviteWithTimeZoneByToken("paris")?.timeZone)
        val noZone = dao.findInviteWithTimeZoneByToken("nozone")!!
        assertEquals(2L, noZone.clazzInvite?.ciUid)
        assertEquals("UTC", noZone.timeZone)
    }

    @Test
    fun findsInviteAndCourseAsFlow() = runBlocking {
        invite(1, 1, "tok")
        val found = db.clazzInviteDao().findInviteAndClazzByToken("tok").first()!!
        assertEquals("tok", found.clazzInvite?.inviteToken)
        assertEquals("Maths", found.clazz?.clazzName)
    }

    @Test
    fun pagesActiveInvitesOfPersonAndCourse() = runBlocking {
        // Of four invites only this one must page: the second expires at 10, the third has status
        // 1 and the fourth belongs to course 2.
        invite(1, 1, "active")
        invite(2, 1, "expired", expire = 10)
        invite(3, 1, "accepted", status = 1)
        invite(4, 2, "otherCourse")
        // The expiry 10 lies below the 50 passed here, and the default 100 lies above it.
        val page = db.clazzInviteDao().findActiveInvites(5, 1, 50)
            .load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf("active"), page.data.map { it.inviteToken })
    }

    @Test
    fun setsStatusByInviteUidAndByContact() = runBlocking {
        invite(1, 1, "tok")
        val dao = db.clazzInviteDao()
        // After this call invite 1 reads back with status 2 and inviteLct 42.
        dao.updateInviteStatus(2, 1, 42)
        val updated = dao.findInviteWithTimeZoneByToken("tok")!!.clazzInvite!!
        assertEquals(2, updated.inviteStatus)
        assertEquals(42L, updated.inviteLct)

        // The update by contact returns 1 for the single matching row and leaves the status at 3.
        assertEquals(1, dao.updateStatusByContact("a@b.c"))
        assertEquals(3, dao.findInviteWithTimeZoneByToken("tok")!!.clazzInvite!!.inviteStatus)
    }

    @Test
    fun inviteWithoutItsCourseRowOnlyComesWithUtc() = runBlocking {
        // Course 9 has no row.
        invite(1, 9, "orphan")
        val dao = db.clazzInviteDao()
        assertEquals("UTC", dao.findInviteWithTimeZoneByToken("orphan")?.timeZone)
        // Without its course row the invite-and-course flow gives null, while the time zone lookup
        // still returns the invite with UTC.
        assertEquals(null, dao.findInviteAndClazzByToken("orphan").first())
        assertEquals(null, dao.findInviteWithTimeZoneByToken("unknown"))
    }
}
