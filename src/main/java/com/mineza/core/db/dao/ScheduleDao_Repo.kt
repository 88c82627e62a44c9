package com.mineza.core.db.dao

import Oc.a_2
import Q2.r_2
import com.mineza.lib.db.entities.Schedule
import door.Repo
import doorrepo.withRepoTransaction

/**
 * Writes run inside a repository transaction for the "Schedule" table; the read goes straight to
 * the local DAO.
 */
public class ScheduleDao_Repo(
  private val _db: r_2,
  private val _repo: Repo,
  public val _dao: ScheduleDao,
  private val _httpClient: a_2,
  private val _clientId: Long,
  private val _endpoint: String,
) : ScheduleDao() {
  override suspend fun updateActiveStatus(
    scheduleUid: Long,
    flag: Boolean,
    time: Long,
  ): Unit = withRepoTransaction(_repo,"Schedule") {
    _dao.updateActiveStatus(scheduleUid,flag,time)
  }

  override suspend fun findByUid(scheduleUid: Long): List<Schedule> = _dao.findByUid(scheduleUid)

  /**
   * The list is handed on unchanged inside the transaction.
   */
  override suspend fun upsertSchedules(schedules: List<Schedule>) = withRepoTransaction(_repo,
      "Schedule") {
    _dao.upsertSchedules(schedules)
  }
}
