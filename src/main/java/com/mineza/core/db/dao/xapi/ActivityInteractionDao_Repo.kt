/*
 * Repository-side ActivityInteractionDao that delegates to _dao. Only updateInteractions, the one
 * write, runs inside withDoorTransactionAsync with _repo and "ActivityInteractionEntity".
 * findInteractions and findInteraction are reads forwarded directly, so they bypass that helper.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity
import io.ktor.client.HttpClient

public class ActivityInteractionDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    public val _dao: ActivityInteractionDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String
) : ActivityInteractionDao() {
  public override suspend fun findInteractions(list: List<ActivityInteractionEntity>):
      List<ActivityInteractionEntity> {
    // Unlike updateInteractions, this read is not wrapped, and the delegate's list is returned as
    // is.
    return _dao.findInteractions(list)
  }

  public override suspend fun updateInteractions(list: List<ActivityInteractionEntity>): Unit {
    return withDoorTransactionAsync(_repo, "ActivityInteractionEntity") {
      _dao.updateInteractions(list)
    }
  }

  public override suspend fun findInteraction(aieActivityUid: Long, aieHash: Long):
      ActivityInteractionEntity? = _dao.findInteraction(aieActivityUid, aieHash)
}
