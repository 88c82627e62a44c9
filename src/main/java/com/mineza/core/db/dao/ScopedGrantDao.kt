/*
 * Inserts a ScopedGrant, or updates the stored row with the same key.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Upsert
import com.mineza.lib.db.entities.ScopedGrant

@Dao
abstract class ScopedGrantDao {

    @Upsert
    abstract suspend fun upsert(grant: ScopedGrant): Long

}
