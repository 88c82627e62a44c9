/*
 * Checks that updateSchedules sets scheduleActive to false and scheduleLastChangedTime to the
 * given time for the listed uids only.
 */
package com.mineza.core.db.dao

import com.mineza.core.db.DbTest
import com.mineza.lib.db.entities.Schedule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScheduleDaoTest : DbTest() {

    @Test
    fun updateSchedulesMarksEachListedScheduleInactiveWithTheGivenTime() = runBlocking {
        val dao = db.scheduleDao()
        // Three active schedules, uids 1 to 3, all last changed at 5; uid 2 is not listed, so it
        // keeps true and 5.
        dao.upsertSchedules((1L..3L).map { Schedule(it, scheduleActive = true, scheduleLastChangedTime = 5) })

        dao.updateSchedules(listOf(1L, 3L), 42)

        assertEquals(listOf(Schedule(1, false, 42)), dao.findByUid(1))
        assertEquals(listOf(Schedule(2, true, 5)), dao.findByUid(2))
        assertEquals(listOf(Schedule(3, false, 42)), dao.findByUid(3))
    }
}
