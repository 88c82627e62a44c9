/*
 * Checks that ClazzDao reads through the repository return the course stored on the server. Each
 * read runs inside fromServer, which empties the client first, so every answer must have come over
 * HTTP. The second test also stops the server and shows that two lookups then answer from rows in
 * the client database.
 */
package com.mineza.core.db.dao

import com.mineza.core.db.ServerRepoTest
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClazzDaoRepoTest : ServerRepoTest() {
    /**
     * Student group 100 ties this course to the group member row seeded below.
     */
    private val maths = Clazz(clazzUid = 7, clazzName = "Maths", clazzCode = "abc", clazzTimeZone = "Europe/Paris",
        clazzOwnerPersonUid = 42, clazzStudentsPersonGroupUid = 100)

    @Before
    fun addRows() = runBlocking {
        serverDb.clazzDao().insert(maths)
        // 43 is a student of the course; 44 holds a system permission that opens every course.
        serverDb.personGroupMemberDao().insert(PersonGroupMember(groupMemberUid = 1, groupMemberPersonUid = 43,
            groupMemberGroupUid = 100))
        serverDb.systemPermissionDao().upsert(SystemPermission(spUid = 4, spToPersonUid = 44, spPermissionsFlag = 8))
    }

    @Test
    fun lookupsAndFlowsReplicateTheServersCourse() = runBlocking {
        val dao = repo.clazzDao()
        // Each lambda is a different query, and each must yield a Clazz equal to the server's
        // course.
        val answers = listOf<suspend () -> Clazz?>(
            { dao.findByUidAsFlow(7).first() },
            { dao.clazzAndDetailPermissionsAsFlow(43, 7).first() },
            { dao.getClazzWithDisplayDetails(7, 0, 43).first() },
            { dao.findOneRosterUserClazzes(43, 43).single() },
            { dao.findByUidWithHolidayCalendarAsync(7)?.clazz },
            { dao.getCoursesByName(listOf("Maths")).single() },
            { dao.findClazzesWithPermission("%", 44, emptyList(), 0, 0, 0, 8).firstPage().single() },
        ).map { fromServer(it) }
        assertEquals(List(answers.size) { maths }, answers)
        assertTrue(fromServer { dao.clazzUidExistsAsync(7) })
        // The three name flows are each read after their own client clear.
        val names = listOf(dao.getTitleByUidAsFlow(7), dao.getClazzNameAsFlow(7), dao.getClazzNameAndTerminologyAsFlow(7))
            .map { fromServer { it.first() } }
        assertEquals(listOf("Maths", "Maths", "Maths"), names)
    }

    @Test
    fun codeAndTimeZoneComeStraightFromTheServerElseFromLocalRows() = runBlocking {
        val dao = repo.clazzDao()
        // Before the stop these two answer from the server without storing the course in the
        // client, as the null read shows.
        assertEquals(maths, dao.findByClazzCode("abc"))
        assertEquals("Europe/Paris", dao.getClazzTimeZoneByClazzUidAsync(7))
        assertNull(clientDb.clazzDao().findByUid(7))

        // After the stop, a local copy with a different time zone shows where the answers now come
        // from.
        server.stop()
        clientDb.clazzDao().insert(maths.copy(clazzTimeZone = "UTC"))
        assertEquals("UTC", dao.findByClazzCode("abc")?.clazzTimeZone)
        assertEquals("UTC", dao.getClazzTimeZoneByClazzUidAsync(7))
    }
}
