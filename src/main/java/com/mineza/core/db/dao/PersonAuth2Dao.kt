/*
 * Stores PersonAuth2 rows and finds them either by person uid or through the person's username. A
 * row is keyed by the uid of the person it belongs to.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.PersonAuth2
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PersonAuth2Dao {

    /**
     * Returns the new row id. Inserting a second row for the same pauthUid aborts with an
     * exception.
     */
    @Insert
    abstract suspend fun insert(auth: PersonAuth2): Long

    /**
     * pauthUid is compared with a person uid, since an auth row shares its key with its Person.
     */
    @Query("SELECT * FROM PersonAuth2 WHERE pauthUid = :personUid")
    abstract fun findByPersonUidFlow(personUid: Long): Flow<PersonAuth2?>

    /**
     * The auth of the person with the given username.
     */
    @Query("""
        SELECT PersonAuth2.*
          FROM PersonAuth2
               JOIN Person ON Person.personUid = PersonAuth2.pauthUid
         WHERE Person.username = :username
    """)
    /**
     * Null when no person has the username, or that person has no auth row. If several persons
     * share the username, Room returns the first row the query yields.
     */
    abstract suspend fun findByUsername(username: String): PersonAuth2?

}
