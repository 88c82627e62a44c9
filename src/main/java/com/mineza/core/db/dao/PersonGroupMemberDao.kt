/*
 * Inserts PersonGroupMember rows and returns the id SQLite assigns.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import com.mineza.lib.db.entities.PersonGroupMember

@Dao
abstract class PersonGroupMemberDao {

    @Insert
    abstract suspend fun insert(entity: PersonGroupMember): Long

}
