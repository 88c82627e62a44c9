package com.mineza.core.db.dao

import androidx.paging.PagingSource
import com.mineza.lib.db.entities.PersonPasskey
import kotlinx.coroutines.flow.Flow

abstract class PersonPasskeyDao {

    /**
     * Active means isRevoked is 0 in the implementing queries.
     */
    abstract fun getActivePasskeysFlow(uid: Long): Flow<List<PersonPasskey>>

    abstract suspend fun insertPasskey(passkey: PersonPasskey): Long

    /**
     * Revoking sets a flag on the row rather than deleting it.
     */
    abstract suspend fun revokePasskey(uid: Long)


    abstract fun getActivePasskeysFactory(uid: Long): PagingSource<Int, PersonPasskey>
}
