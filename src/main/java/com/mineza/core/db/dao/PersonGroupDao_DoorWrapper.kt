/*
 * Fills in PersonGroup fields before handing the entity to another dao. Both insert and
 * insertGroup take the same path: a uid is assigned when it is unset, groupLct is stamped, and the
 * row is inserted.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.door.util.systemTimeInMillis
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase

class PersonGroupDao_DoorWrapper(
    private val db: RoomDatabase,
    private val dao: PersonGroupDao
): PersonGroupDao() {

    override suspend fun insert(entity: PersonGroup): Long {
        return insertGroup(entity)
    }

    suspend fun insertGroup(group: PersonGroup): Long {
        val pkManager = db.rootDatabase.doorPrimaryKeyManager
        if(group.groupUid == 0L) {
            group.groupUid = pkManager.nextIdAsync(43)
        }
        group.groupLct = systemTimeInMillis()
        dao.insert(group)
        // Returns the uid held on the entity and ignores dao.insert's result, so a nonzero uid
        // from the caller comes back as given.
        return group.groupUid
    }



}
