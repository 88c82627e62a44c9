/*
 * Runs each schedule write through withDoorTransactionAsync on the repository with the table name
 * Schedule, and leaves the actual write to the wrapped DAO; findByUid skips the transaction and
 * reads the DAO directly.
 */
package com.mineza.core.db.dao

import io.ktor.client.HttpClient
import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.Schedule
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync

public class ScheduleDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: ScheduleDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : ScheduleDao() {
  override suspend fun updateActiveStatus(
    scheduleUid: Long,
    flag: Boolean,
    time: Long,
  ): Unit = withDoorTransactionAsync(_repo,"Schedule") {
    _dao.updateActiveStatus(scheduleUid,flag,time)
  }

  /**
   * A read needs no transaction, so the lookup is forwarded as is.
   */
  override suspend fun findByUid(scheduleUid: Long): List<Schedule> = _dao.findByUid(scheduleUid)

  override suspend fun upsertSchedules(schedules: List<Schedule>) = withDoorTransactionAsync(_repo,
      "Schedule") {
    _dao.upsertSchedules(schedules)
  }
}
