/*
 * Inserts PersonGroup rows and returns the new row id.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import com.mineza.lib.db.entities.PersonGroup

@Dao
abstract class PersonGroupDao {

    @Insert
    abstract suspend fun insert(entity: PersonGroup): Long

}
