/*
 * Wraps another PersonAuth2Dao and passes every call straight to it. The one change is that insert
 * first stamps pauthLct with the current system time.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.PersonAuth2
import com.mineza.door.util.systemTimeInMillis
import kotlinx.coroutines.flow.Flow

class PersonAuth2Dao_DoorWrapper(
    private val db: RoomDatabase,
    private val dao: PersonAuth2Dao
): PersonAuth2Dao() {

    override suspend fun insert(auth: PersonAuth2): Long {
        // This overwrites any pauthLct the caller set, and it changes the passed object, so the
        // caller sees the new time afterwards.
        auth.pauthLct = systemTimeInMillis()
        return dao.insert(auth)
    }

    override fun findByPersonUidFlow(personUid: Long): Flow<PersonAuth2?> {
        return dao.findByPersonUidFlow(personUid)
    }

    override suspend fun findByUsername(username: String): PersonAuth2? {
        return dao.findByUsername(username)
    }
}
