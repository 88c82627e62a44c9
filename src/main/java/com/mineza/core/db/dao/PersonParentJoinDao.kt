/*
 * Declares the inserts and the update for PersonParentJoin rows. A single insert and a list insert
 * react differently when the key already exists.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import com.mineza.lib.db.entities.PersonParentJoin

@Dao
abstract class PersonParentJoinDao {

    /**
     * The default abort strategy makes a duplicate primary key throw, leaving the existing row
     * unchanged.
     */
    @Insert
    abstract suspend fun insert(entity: PersonParentJoin)

    /**
     * On a key clash, the old row is deleted and the new one inserted, so an incoming duplicate
     * wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertList(list: List<PersonParentJoin>)

    /**
     * Matches on primary key. When no row matches, nothing changes and no error is raised.
     */
    @Update
    abstract suspend fun update(entity: PersonParentJoin)
}
