package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry

public class ActivityLangMapEntryDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityLangMapEntryDao
) : ActivityLangMapEntryDao() {
  public override suspend fun findByActivityUid(activityUid: Long): List<ActivityLangMapEntry> =
      _dao.findByActivityUid(activityUid)

  /**
   * almLastMod comes from the caller and is forwarded unchanged. Unlike updateEntries, no time is
   * stamped here.
   */
  public override suspend fun updateValue(
    almActivityUid: Long,
    almHash: Long,
    almValue: String?,
    almLastMod: Long
  ): Unit =
      _dao.updateValue(almActivityUid,almHash,almValue,almLastMod)

  /**
   * All arguments, including almLastMod, pass through unchanged in their declared order.
   */
  public override suspend fun insertIfInteractionExists(
    almActivityUid: Long,
    almHash: Long,
    almPropName: String?,
    almLangCode: String?,
    almValue: String?,
    almAieHash: Long,
    almLastMod: Long
  ): Unit =
      _dao.insertIfInteractionExists(almActivityUid,almHash,almPropName,almLangCode,almValue,almAieHash,almLastMod)

  public override suspend fun upsert(list: List<ActivityLangMapEntry>): Unit {
    // Overwrites almeLastMod on every entry with the current time, so any value the caller set is
    // replaced.
    list.forEach {
      it.almeLastMod = systemTimeInMillis()
    }
    return _dao.upsert(list)
  }
}
