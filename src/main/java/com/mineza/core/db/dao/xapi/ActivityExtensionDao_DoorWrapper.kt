/*
 * Wraps another ActivityExtensionDao: its one method sets each entity's aeeLastMod to the current
 * system time, changing the caller's objects in place, then hands the list to _dao.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity

public class ActivityExtensionDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityExtensionDao
) : ActivityExtensionDao() {
  public override suspend fun insertList(list: List<ActivityExtensionEntity>): Unit {
    list.forEach {
      it.aeeLastMod = systemTimeInMillis()
    }
    return _dao.insertList(list)
  }
}
