/*
 * Fronts a ClazzInviteDao for the repository. Each read is a one-line pass-through to _dao, and
 * each write runs _dao's update inside withDoorTransactionAsync, tagged with the table name
 * ClazzInvite.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.composites.ClazzInviteAndClazz
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone
import com.mineza.lib.db.entities.ClazzInvite
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

/**
 * Writes run inside a repository transaction for the "ClazzInvite" table; reads go straight to the
 * local DAO.
 */
public class ClazzInviteDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: ClazzInviteDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : ClazzInviteDao() {
  /**
   * This read and the two below call _dao directly, outside any transaction.
   */
  override suspend fun findInviteWithTimeZoneByToken(inviteToken: String): ClazzInviteWithTimeZone? = _dao.findInviteWithTimeZoneByToken(inviteToken)

  override fun findInviteAndClazzByToken(inviteToken: String): Flow<ClazzInviteAndClazz?> = _dao.findInviteAndClazzByToken(inviteToken)

  override fun findActiveInvites(personUid: Long, clazzUid: Long, now: Long): PagingSource<Int, ClazzInvite> = _dao.findActiveInvites(personUid, clazzUid, now)

  /**
   * The block's result, the count of rows the update changed, is what this method returns.
   */
  override suspend fun updateStatusByContact(contact: String): Int = withDoorTransactionAsync(_repo, "ClazzInvite") {
    _dao.updateStatusByContact(contact)
  }

  /**
   * Returns whatever the transaction block yields, here the Unit of the update.
   */
  override suspend fun updateInviteStatus(status: Int, inviteUid: Long, lct: Long) = withDoorTransactionAsync(_repo, "ClazzInvite") {
    _dao.updateInviteStatus(status, inviteUid, lct)
  }
}
