/*
 * Fetches ActivityInteractionEntity rows by activity uid and hash, one query per pair, and writes
 * entities back by key.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity

@Dao
abstract class ActivityInteractionDao {

    @Query("""
        SELECT ActivityInteractionEntity.*
          FROM ActivityInteractionEntity
         WHERE ActivityInteractionEntity.aieActivityUid = :aieActivityUid
           AND ActivityInteractionEntity.aieHash = :aieHash
    """)
    /**
     * Returns null when no row has that pair; findInteractions then drops the entry, so its result
     * can be shorter than its input.
     */
    abstract suspend fun findInteraction(aieActivityUid: Long, aieHash: Long): ActivityInteractionEntity?

    /**
     * The stored rows of the given interactions, matched on activity uid and hash.
     */
    open suspend fun findInteractions(list: List<ActivityInteractionEntity>): List<ActivityInteractionEntity> =
        list.mapNotNull { findInteraction(it.aieActivityUid, it.aieHash) }

    /**
     * Only entities whose key is already stored change anything.
     */
    @Update
    abstract suspend fun updateInteractions(list: List<ActivityInteractionEntity>)
}
