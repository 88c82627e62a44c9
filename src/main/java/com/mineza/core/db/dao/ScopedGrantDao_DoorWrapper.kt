/*
 * Gives a scoped grant a key and a last-change time, then lets the wrapped DAO upsert it.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.ScopedGrant
import com.mineza.door.ext.rootDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.util.systemTimeInMillis

public class ScopedGrantDao_DoorWrapper(
  private val _db: RoomDatabase,
  private val _dao: ScopedGrantDao,
) : ScopedGrantDao() {
  override suspend fun upsert(grant: ScopedGrant): Long {
    val _ustadUidAlloc = _db.rootDatabase.doorPrimaryKeyManager
    // A grant without a primary key gets a newly allocated one
    if(grant.sgUid == 0L) {
      grant.sgUid = _ustadUidAlloc.nextIdAsync(48)
    }
    grant.sgLct = systemTimeInMillis()
    _dao.upsert(grant)
    // Returns the grant's own uid rather than the delegate's result, so the caller gets the
    // allocated key even for a new grant.
    return grant.sgUid
  }
}
