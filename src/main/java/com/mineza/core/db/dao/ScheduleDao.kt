/*
 * Reads and writes Schedule rows keyed by scheduleUid: lists are upserted whole, and the active
 * flag is set in the same statement as scheduleLastChangedTime.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.mineza.lib.db.entities.Schedule

@Dao
abstract class ScheduleDao {

    @Query("""
        UPDATE Schedule
           SET scheduleActive = :flag, scheduleLastChangedTime = :time
         WHERE scheduleUid = :scheduleUid
    """)
    abstract suspend fun updateActiveStatus(scheduleUid: Long, flag: Boolean, time: Long)

    /**
     * Returns a list, which is empty when no row matches.
     */
    @Query("SELECT * FROM Schedule WHERE scheduleUid = :scheduleUid")
    abstract suspend fun findByUid(scheduleUid: Long): List<Schedule>

    @Upsert
    abstract suspend fun upsertSchedules(schedules: List<Schedule>)

}
