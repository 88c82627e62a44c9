/*
 * Inserts ActivityExtensionEntity rows as a batch; a row whose key is already stored is replaced
 * by the new one.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity

@Dao
abstract class ActivityExtensionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertList(list: List<ActivityExtensionEntity>)
}
