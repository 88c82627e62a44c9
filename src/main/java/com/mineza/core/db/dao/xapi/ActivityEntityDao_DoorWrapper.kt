/*
 * Wraps another ActivityEntityDao and forwards every call to it. Only insertList changes data
 * first, setting each entity's actLct to the current system time; updateActivity and
 * upsertActivity pass their arguments through unchanged.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityEntity

public class ActivityEntityDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityEntityDao
) : ActivityEntityDao() {
  public override suspend fun insertList(list: List<ActivityEntity>): Unit {
    list.forEach {
      // The time is read once per element, so entities in one list can get different times, and
      // the caller's objects are changed in place.
      it.actLct = systemTimeInMillis()
    }
    return _dao.insertList(list)
  }

  public override suspend fun updateActivity(
    actUid: Long,
    actUstadVersionEventTriggersList: String,
    actUid2: Long
  ): Unit = _dao.updateActivity(actUid,actUstadVersionEventTriggersList,actUid2)

  public override suspend fun upsertActivity(
    actUstadVersionStart: Long,
    actUstadVersionEnd: String,
    actUstadVersionEventTriggerList: String,
    appTitle: Int,
    appHtmlEndpoint: String,
    actUid: Long
  ): Unit =
      _dao.upsertActivity(actUstadVersionStart,actUstadVersionEnd,actUstadVersionEventTriggerList,appTitle,appHtmlEndpoint,actUid)
}
