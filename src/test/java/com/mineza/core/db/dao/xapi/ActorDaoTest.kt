/*
 * Tests the actor DAO's conflict modes and updates. insertIgnore keeps a row whose uid already
 * exists, upsert replaces it, and updateName sets both name and lct. findEtagLctByUids returns
 * uid, etag and lct only for listed uids that have rows.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.core.db.DbTest
import com.mineza.lib.db.entities.xapi.ActorEntity
import composites.ActorUidEtagLct
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActorDaoTest : DbTest() {
    private val dao get() = db.actorDao()

    private fun actor(uid: Long, name: String?, etag: Long = 1, lct: Long = 1) =
        ActorEntity(actorUid = uid, actorName = name, actorEtag = etag, actorLct = lct)

    /**
     * generateSequence ends at the first null, so a row with a null name would end the list there;
     * these tests only use set names.
     */
    private fun names() = db.query("SELECT actorName FROM ActorEntity ORDER BY actorUid", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    @Test
    fun insertIgnoreKeepsExistingRow() = runBlocking {
        dao.insertIgnore(listOf(actor(1, "Ann")))
        // Bob's uid 1 is already taken and is ignored, while Cy's uid 2 is new, giving Ann then
        // Cy.
        dao.insertIgnore(listOf(actor(1, "Bob"), actor(2, "Cy")))
        assertEquals(listOf("Ann", "Cy"), names())
    }

    @Test
    fun upsertReplacesExistingRow() = runBlocking {
        dao.insertIgnore(listOf(actor(1, "Ann")))
        dao.upsert(listOf(actor(1, "Bob", etag = 2)))
        assertEquals(listOf("Bob"), names())
        assertEquals(listOf(2L), queryLongs("SELECT actorEtag FROM ActorEntity"))
    }

    @Test
    fun updateNameSetsNameAndLct() = runBlocking {
        dao.upsert(listOf(actor(1, "Ann")))
        dao.updateName(1, "Bob", 9)
        assertEquals(listOf("Bob"), names())
        assertEquals(listOf(9L), queryLongs("SELECT actorLct FROM ActorEntity"))
    }

    @Test
    fun findEtagLctByUidsGivesTriplesOfListedUids() = runBlocking {
        dao.upsert(listOf(actor(1, "Ann", 11, 21), actor(2, "Bob", 12, 22), actor(3, "Cy")))
        // Uid 4 has no row and actor 3 is not asked for, so only two triples come back.
        val found = dao.findEtagLctByUids(listOf(1L, 2L, 4L))
        assertEquals(setOf(ActorUidEtagLct(1, 11, 21), ActorUidEtagLct(2, 12, 22)), found.toSet())
    }
}
