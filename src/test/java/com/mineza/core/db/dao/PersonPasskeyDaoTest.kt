/*
 * Tests the local passkey DAO. An inserted passkey is returned by its person's flow and by the
 * first page of its paging source, while another person's passkey is not, and revoking it removes
 * it from the active flow. A second test checks that a full row, with its unset text fields, reads
 * back equal to what was stored.
 */
package com.mineza.core.db.dao

import com.mineza.core.db.DbTest
import androidx.paging.PagingSource
import com.mineza.lib.db.entities.PersonPasskey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonPasskeyDaoTest : DbTest() {
    @Test
    fun insertedPasskeyIsActiveAsFlowAndPageUntilRevoked() = runBlocking {
        val dao = db.personPasskeyDao()
        val uid = dao.insertPasskey(PersonPasskey(ppPersonUid = 7, ppId = "key"))
        dao.insertPasskey(PersonPasskey(ppPersonUid = 8, ppId = "other"))
        assertEquals(listOf(uid), dao.getAllActivePasskeys(7).first().map { it.personPasskeyUid })
        // A Refresh with no key and load size 10 asks for the first page, and the cast expects a
        // Page rather than an error result.
        val page = dao.getActivePasskeysFactory(7).load(PagingSource.LoadParams.Refresh(null, 10, false))
        assertEquals(listOf("key"), (page as PagingSource.LoadResult.Page).data.map { it.ppId })

        dao.revokePasskey(uid)
        assertEquals(emptyList<PersonPasskey>(), dao.getAllActivePasskeys(7).first())
    }

    @Test
    fun textColumnsAreBoundAndReadBackWithTheirNulls() = runBlocking {
        val dao = db.personPasskeyDao()
        val passkey = PersonPasskey(ppPersonUid = 7, ppOriginString = "origin", ppPublicKey = "pk", ppPasskeyLct = 3)
        // The stored copy takes the uid that insertPasskey returned, since the row read back
        // carries that key.
        val stored = listOf(passkey.copy(personPasskeyUid = dao.insertPasskey(passkey)))
        assertEquals(stored, dao.getAllActivePasskeys(7).first())
        val page = dao.getActivePasskeysFactory(7).load(PagingSource.LoadParams.Refresh(null, 10, false))
        assertEquals(stored, (page as PagingSource.LoadResult.Page).data)
    }
}
