/*
 * Calls the same write on the wrapped local GroupMemberActorJoinDao with unchanged arguments
 * inside withDoorTransactionAsync, so which rows are replaced, kept or deleted is decided by the
 * local DAO.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import io.ktor.client.HttpClient

/**
 * Writes run inside a repository transaction for the "GroupMemberActorJoin" table.
 */
public class GroupMemberActorJoinDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: GroupMemberActorJoinDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : GroupMemberActorJoinDao() {
  /**
   * members is a star-projected list passed on as is, so the local DAO decides which element types
   * it accepts.
   */
  override suspend fun upsert(members: List<*>) = withDoorTransactionAsync(_repo,
      "GroupMemberActorJoin") {
    _dao.upsert(members)
  }

  override suspend fun insertIgnore(members: List<*>) = withDoorTransactionAsync(_repo,
      "GroupMemberActorJoin") {
    _dao.insertIgnore(members)
  }

  override suspend fun deleteByGroupAndActor(groupUid: Long, actorUid: Long, lct: Long) =
      withDoorTransactionAsync(_repo, "GroupMemberActorJoin") {
    _dao.deleteByGroupAndActor(groupUid, actorUid, lct)
  }
}
