/*
 * Reads the StateEntity rows of one actor, with each query gated by the same ownership test
 * spliced in as text, and writes them back in batches that replace rows with the same key. Lookups
 * go by state hash, or by activity and a registration split into two Long halves. Some lookups are
 * also limited by change time and deletion.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.StateEntity

/**
 * Spliced in as text, so it uses the enclosing query's :actorUid and :accountPersonUid, and every
 * query that includes it must declare both. An actor with another actorPersonUid, or with no
 * ActorEntity row, makes the query return nothing.
 */
private const val ACTOR_OF_ACCOUNT = """EXISTS(SELECT 1
                        FROM ActorEntity
                       WHERE ActorEntity.actorUid = :actorUid
                         AND ActorEntity.actorPersonUid = :accountPersonUid)"""

/**
 * States are read only where the actor belongs to the account person. A null registration half
 * matches a null registration (IS compares nulls as equal).
 */
@Dao
abstract class StateEntityDao {

    /**
     * With includeDeleted true, rows are kept whatever seDeleted holds; with false, deleted rows
     * are dropped. Returns null when nothing matches.
     */
    @Query("""
        SELECT StateEntity.*
          FROM StateEntity
         WHERE StateEntity.seActorUid = :actorUid
           AND StateEntity.seHash = :seHash
           AND (:includeDeleted OR NOT StateEntity.seDeleted)
           AND $ACTOR_OF_ACCOUNT
    """)
    abstract suspend fun findByActorAndHash(
        accountPersonUid: Long,
        actorUid: Long,
        seHash: Long,
        includeDeleted: Boolean,
    ): StateEntity?

    @Query("""
        SELECT StateEntity.*
          FROM StateEntity
         WHERE StateEntity.seActorUid = :actorUid
           AND StateEntity.seActivityUid = :seActivityUid
           AND StateEntity.seRegistrationHi IS :registrationUuidHi
           AND StateEntity.seRegistrationLo IS :registrationUuidLo
           AND StateEntity.seLastMod >= :modifiedSince
           AND NOT StateEntity.seDeleted
           AND $ACTOR_OF_ACCOUNT
    """)
    /**
     * modifiedSince is inclusive: a row changed exactly at that time is returned, and 0 admits
     * every nonnegative seLastMod. Deleted rows are always left out.
     */
    abstract suspend fun findByAgentAndActivity(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long,
    ): List<StateEntity>

    /**
     * Unlike findByAgentAndActivity, no time or deletion filter applies, so deleted states come
     * back too.
     */
    @Query("""
        SELECT StateEntity.*
          FROM StateEntity
         WHERE StateEntity.seActorUid = :actorUid
           AND StateEntity.seActivityUid = :seActivityUid
           AND StateEntity.seRegistrationHi IS :registrationUuidHi
           AND StateEntity.seRegistrationLo IS :registrationUuidLo
           AND $ACTOR_OF_ACCOUNT
    """)
    abstract suspend fun findByAccountAndRegistration(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
    ): List<StateEntity>

    @Query("""
        SELECT StateEntity.*
          FROM StateEntity
         WHERE StateEntity.seActorUid = :actorUid
           AND StateEntity.seActivityUid = :seActivityUid
           AND StateEntity.seRegistrationHi IS :registrationUuidHi
           AND StateEntity.seRegistrationLo IS :registrationUuidLo
           AND StateEntity.seLastMod >= :modifiedSince
           AND NOT StateEntity.seDeleted
           AND $ACTOR_OF_ACCOUNT
    """)
    abstract suspend fun getStateIds(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long,
    ): List<StateEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertStates(states: List<StateEntity>)
}
