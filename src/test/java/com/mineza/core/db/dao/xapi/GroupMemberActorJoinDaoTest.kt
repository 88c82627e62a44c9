/*
 * Tests the group-member join DAO, reading gmajLastMod in member-actor order. Upsert replaces an
 * existing join's time, insertIgnore keeps the old one, and deleteByGroupAndActor removes only the
 * join with the given group and actor.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.core.db.DbTest
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupMemberActorJoinDaoTest : DbTest() {
    private val dao get() = db.groupMemberActorJoinDao()

    private fun lastMods() = queryLongs("SELECT gmajLastMod FROM GroupMemberActorJoin ORDER BY gmajMemberActorUid")

    @Test
    fun upsertReplacesJoin() = runBlocking {
        dao.upsert(listOf(GroupMemberActorJoin(1, 2, 5)))
        // Join (1, 2) takes time 6 from the second upsert and (1, 3) is new, so both read 6.
        dao.upsert(listOf(GroupMemberActorJoin(1, 2, 6), GroupMemberActorJoin(1, 3, 6)))
        assertEquals(listOf(6L, 6L), lastMods())
    }

    @Test
    fun insertIgnoreKeepsJoin() = runBlocking {
        dao.insertIgnore(listOf(GroupMemberActorJoin(1, 2, 5)))
        // Join (1, 2) keeps time 5 and only the new (1, 3) gets 6.
        dao.insertIgnore(listOf(GroupMemberActorJoin(1, 2, 6), GroupMemberActorJoin(1, 3, 6)))
        assertEquals(listOf(5L, 6L), lastMods())
    }

    @Test
    fun deleteByGroupAndActorRemovesOnlyThatJoin() = runBlocking {
        dao.upsert(listOf(GroupMemberActorJoin(1, 2, 5), GroupMemberActorJoin(1, 3, 5)))
        // Time 9 is after both joins' time of 5; XapiRulesTest shows that a join changed after the
        // given time is kept.
        dao.deleteByGroupAndActor(1, 2, 9)
        assertEquals(listOf(3L), queryLongs("SELECT gmajMemberActorUid FROM GroupMemberActorJoin"))
    }
}
