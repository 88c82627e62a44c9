/*
 * Keeps the passkeys of each person. insertPasskey adds a row and returns Room's row id, and a
 * revoked row drops out of both active reads. Those reads filter alike but deliver either a Flow
 * of the full list or a PagingSource for paged loading.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.PersonPasskey
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PersonPasskeyDao {

    /**
     * Active means isRevoked is 0 in the implementing queries.
     */
    @Query("""
        SELECT * 
          FROM PersonPasskey
         WHERE isRevoked = 0
         AND PersonPasskey.ppPersonUid = :uid
              """)
    abstract fun getAllActivePasskeys(uid: Long): Flow<List<PersonPasskey>>

    @Insert
    abstract suspend fun insertPasskey(passkey: PersonPasskey): Long

    /**
     * Revoking sets a flag on the row rather than deleting it.
     */
    @Query("""
        UPDATE PersonPasskey
          set isRevoked = 1
         WHERE PersonPasskey.personPasskeyUid = :uid 
              """)
    /**
     * Takes the passkey's own uid, not the person uid the reads take; an unknown uid changes
     * nothing.
     */
    abstract suspend fun revokePasskey(uid: Long)


    @Query("""
        SELECT * 
          FROM PersonPasskey
         WHERE isRevoked = 0
          AND PersonPasskey.ppPersonUid = :uid
              """)
    abstract fun getActivePasskeysFactory(uid: Long): PagingSource<Int, PersonPasskey>
}
