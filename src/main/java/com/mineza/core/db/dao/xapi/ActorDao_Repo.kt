/*
 * Calls the same method on the wrapped local ActorDao with unchanged arguments, so each effect on
 * ActorEntity is decided there. This class only chooses which calls are enclosed in
 * withDoorTransactionAsync.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.xapi.ActorEntity
import composites.ActorUidEtagLct
import io.ktor.client.HttpClient

/**
 * Writes run inside a repository transaction for the "ActorEntity" table; the read goes straight to
 * the local DAO.
 */
public class ActorDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: ActorDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : ActorDao() {
  /**
   * The uid list goes to the local query as given.
   */
  override suspend fun findEtagLctByUids(actorUids: List<Long>): List<ActorUidEtagLct> =
      _dao.findEtagLctByUids(actorUids)

  /**
   * The full list goes to one local call inside one block, not a block per actor; upsert below
   * does the same.
   */
  override suspend fun insertIgnore(actorEntities: List<ActorEntity>) = withDoorTransactionAsync(_repo,
      "ActorEntity") {
    _dao.insertIgnore(actorEntities)
  }

  override suspend fun upsert(actorEntities: List<ActorEntity>) = withDoorTransactionAsync(_repo,
      "ActorEntity") {
    _dao.upsert(actorEntities)
  }

  override suspend fun updateName(actorUid: Long, actorName: String, actorLct: Long) =
      withDoorTransactionAsync(_repo, "ActorEntity") {
    _dao.updateName(actorUid, actorName, actorLct)
  }
}
