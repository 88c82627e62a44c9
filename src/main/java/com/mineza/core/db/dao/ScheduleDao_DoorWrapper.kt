/*
 * Assigns keys and change times to schedules before the wrapped DAO writes them; status updates
 * and lookups pass straight through.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.Schedule
import com.mineza.door.ext.rootDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.util.systemTimeInMillis

public class ScheduleDao_DoorWrapper(
  private val _db: RoomDatabase,
  private val _dao: ScheduleDao,
) : ScheduleDao() {
  override suspend fun updateActiveStatus(
    scheduleUid: Long,
    flag: Boolean,
    time: Long,
  ): Unit {
    _dao.updateActiveStatus(scheduleUid,flag,time)
  }

  override suspend fun findByUid(scheduleUid: Long): List<Schedule> = _dao.findByUid(scheduleUid)

  override suspend fun upsertSchedules(schedules: List<Schedule>) {
    val _ustadUidAlloc = _db.rootDatabase.doorPrimaryKeyManager
    // Schedules without a primary key get a newly allocated one
    schedules.forEach {
      if(it.scheduleUid == 0L) {
        // A zero uid counts as unset, and the list's objects are changed in place, so callers see
        // the new key.
        it.scheduleUid = _ustadUidAlloc.nextIdAsync(21)
      }
      // Every schedule is stamped, whether it is new or already had a key.
      it.scheduleLastChangedTime = systemTimeInMillis()
    }
    _dao.upsertSchedules(schedules)
  }
}
