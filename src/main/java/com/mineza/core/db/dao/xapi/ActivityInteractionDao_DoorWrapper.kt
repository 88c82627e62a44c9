/*
 * Wraps another ActivityInteractionDao. The lookups findInteractions and findInteraction forward
 * straight to _dao, while updateInteractions first sets aieLastMod on each entity to the current
 * system time.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity

public class ActivityInteractionDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityInteractionDao
) : ActivityInteractionDao() {
  public override suspend fun findInteractions(list: List<ActivityInteractionEntity>):
      List<ActivityInteractionEntity> = _dao.findInteractions(list)

  public override suspend fun updateInteractions(list: List<ActivityInteractionEntity>): Unit {
    list.forEach {
      it.aieLastMod = systemTimeInMillis()
    }
    return _dao.updateInteractions(list)
  }

  /**
   * The result, including null, is returned exactly as the delegate gives it.
   */
  public override suspend fun findInteraction(aieActivityUid: Long, aieHash: Long):
      ActivityInteractionEntity? = _dao.findInteraction(aieActivityUid, aieHash)
}
