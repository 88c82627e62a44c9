package com.mineza.core.db.dao

import Q2.r_2
import com.mineza.lib.db.entities.ScopedGrant
import doordb.rootDatabaseOf
import doordb.uidAllocatorFor
import doorutil.systemTimeMillis

public class ScopedGrantDao_DoorWrapper(
  private val _db: r_2,
  private val _dao: ScopedGrantDao,
) : ScopedGrantDao() {
  override suspend fun upsert(grant: ScopedGrant): Long {
    val _ustadUidAlloc = uidAllocatorFor(rootDatabaseOf(_db))
    // A grant without a primary key gets a newly allocated one
    if(grant.sgUid == 0L) {
      grant.sgUid = _ustadUidAlloc.nextUid(48)
    }
    // Stamped on every upsert, so an existing grant's change time also moves forward.
    grant.sgLct = systemTimeMillis()
    _dao.upsert(grant)
    // Returns the key, whether newly allocated or already set.
    return grant.sgUid
  }
}
