package com.mineza.core.db.dao

import com.mineza.core.db.ServerRepoTest
import com.mineza.lib.db.entities.Clazz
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
    private val maths = Clazz(clazzUid = 7, clazzName = "Maths", clazzCode = "abc", clazzTimeZone = "Europe/Paris",
        clazzOwnerPersonUid = 42)

    @Before
    fun addRows() = runBlocking {
        serverDb.clazzDao().insert(maths)
        Unit
    }

    @Test
    fun lookupsAndFlowsReplicateTheServersCourse() = runBlocking {
        val dao = repo.clazzDao()
        val answers = listOf<suspend () -> Clazz?>(
            { dao.findByUidAsFlow(7).first() },
            { dao.clazzAndDetailPermissionsAsFlow(42, 7).first() },
            { dao.getClazzWithDisplayDetails(7, 0, 42).first() },
            { dao.findByUidWithHolidayCalendarAsync(7)?.clazz },
            { dao.getCoursesByName(listOf("Maths")).single() },
        ).map { fromServer(it) }
        assertEquals(List(answers.size) { maths }, answers)
        // The yes/no and the title carry no row: they answer from the course stored above.
        assertTrue(dao.clazzUidExistsAsync(7))
        assertEquals("Maths", dao.getTitleByUidAsFlow(7).first())
        assertEquals(listOf(maths), fromServer { dao.findClazzesWithPermission("%", 42, emptyList(), 0, 0, 0, 0).firstPage() })
    }

    @Test
    fun codeAndTimeZoneComeStraightFromTheServerElseFromLocalRows() = runBlocking {
        val dao = repo.clazzDao()
        assertEquals(maths, dao.findByClazzCode("abc"))
        assertEquals("Europe/Paris", dao.getClazzTimeZoneByClazzUidAsync(7))
        assertNull(clientDb.clazzDao().findByUid(7))

        server.stop()
        clientDb.clazzDao().insert(maths.copy(clazzTimeZone = "UTC"))
        assertEquals("UTC", dao.findByClazzCode("abc")?.clazzTimeZone)
        assertEquals("UTC", dao.getClazzTimeZoneByClazzUidAsync(7))
    }
}
