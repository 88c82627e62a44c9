/*
 * Follows the same insert path for PersonGroupMember. A missing groupMemberUid is drawn from the
 * root database's primary key manager, groupMemberLct is stamped with the current time, and the
 * row is passed to the wrapped dao.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.door.util.systemTimeInMillis
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase

class PersonGroupMemberDao_DoorWrapper(
    private val db: RoomDatabase,
    private val dao: PersonGroupMemberDao,
): PersonGroupMemberDao() {

    override suspend fun insert(entity: PersonGroupMember): Long {
        return insertGroupMember(entity)
    }

    suspend fun insertGroupMember(groupMember: PersonGroupMember): Long {
        val pkManager = db.rootDatabase.doorPrimaryKeyManager
        // Only 0 counts as unset, so a caller-supplied uid such as 7 is kept.
        if(groupMember.groupMemberUid == 0L) {
            groupMember.groupMemberUid = pkManager.nextIdAsync(44)
        }
        groupMember.groupMemberLct = systemTimeInMillis()
        // Whatever the wrapped dao returns is discarded, and the uid stored on the object is
        // returned instead.
        dao.insert(groupMember)
        return groupMember.groupMemberUid
    }

}
