package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry

public class ActivityLangMapEntryDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityLangMapEntryDao
) : ActivityLangMapEntryDao() {
  public override suspend fun findByActivityUid(activityId: Long): List<ActivityLangMapEntry> =
      _dao.findByActivityUid(activityId)

  /**
   * almeLastMod comes from the caller and is forwarded unchanged. Unlike updateEntries, no time is
   * stamped here.
   */
  public override suspend fun updateValue(
    almeActivityUid: Long,
    almeLangMapUid: Long,
    almeLangMapUid2: String?,
    almeLastMod: Long
  ): Unit =
      _dao.updateValue(almeActivityUid,almeLangMapUid,almeLangMapUid2,almeLastMod)

  /**
   * All arguments, including almeLastMod, pass through unchanged in their declared order.
   */
  public override suspend fun insertIfInteractionExists(
    almeActivityUid: Long,
    almeUid: Long,
    almeLangMapUid: String?,
    almeValue: String?,
    almeLangMapUid2: String?,
    almeLastMod: Long,
    almeUid2: Long
  ): Unit =
      _dao.insertIfInteractionExists(almeActivityUid,almeUid,almeLangMapUid,almeValue,almeLangMapUid2,almeLastMod,almeUid2)

  public override suspend fun upsert(list: List<ActivityLangMapEntry>): Unit {
    val _newList = mutableListOf<ActivityLangMapEntry>()
    // Overwrites almeLastMod on every entry with the current time, so any value the caller set is
    // replaced.
    list.forEach {
      it.almeLastMod = systemTimeInMillis()
    }
    return _dao.upsert(list)
  }
}
