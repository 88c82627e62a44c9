/*
 * Keeps language-map entries per activity and hash. Lists are written with replace, a single entry
 * is written only when its interaction row exists, and values change in place only when they
 * differ.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry

@Dao
abstract class ActivityLangMapEntryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsert(entityList: List<ActivityLangMapEntry>)

    /**
     * The SELECT has no FROM, so it yields one row when an interaction with the same activity uid
     * and almAieHash exists, and none otherwise. With no row nothing is inserted; a row that
     * conflicts on a key is replaced.
     */
    @Query("""
        INSERT OR REPLACE 
        INTO ActivityLangMapEntry(almeActivityUid, almeHash, almeLangCode, almePropName, almeValue, almeAieHash, almeLastMod)
        SELECT :almActivityUid AS almeActivityUid,
               :almHash AS almeHash,
               :almLangCode AS almeLangCode,
               :almPropName AS almePropName,
               :almValue AS almeValue,
               :almAieHash AS almeAieHash,
               :almLastMod AS almeLastMod
         WHERE EXISTS(SELECT 1
                        FROM ActivityInteractionEntity
                       WHERE ActivityInteractionEntity.aieActivityUid = :almActivityUid
                         AND ActivityInteractionEntity.aieHash = :almAieHash)
    """)
    abstract suspend fun insertIfInteractionExists(
        almActivityUid: Long,
        almHash: Long,
        almPropName: String?,
        almLangCode: String?,
        almValue: String?,
        almAieHash: Long,
        almLastMod: Long,
    )

    /**
     * Skipping equal values keeps almeLastMod steady. A null almValue or a stored null makes the
     * != test NULL, so such rows are never updated.
     */
    @Query("""
        UPDATE ActivityLangMapEntry
           SET almeValue = :almValue,
               almeLastMod = :almLastMod
         WHERE almeActivityUid = :almActivityUid
           AND almeHash = :almHash
           AND almeValue != :almValue
    """)
    abstract suspend fun updateValue(
        almActivityUid: Long,
        almHash: Long,
        almValue: String?,
        almLastMod: Long,
    )

    /**
     * Returns an empty list when the activity has no entries.
     */
    @Query("""
        SELECT ActivityLangMapEntry.*
          FROM ActivityLangMapEntry
         WHERE ActivityLangMapEntry.almeActivityUid = :activityUid
    """)
    abstract suspend fun findByActivityUid(activityUid: Long): List<ActivityLangMapEntry>
}
