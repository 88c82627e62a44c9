/*
 * Covers edge cases of the xAPI DAOs. It checks that null text fields are written and read back as
 * null, and that an update with a null or unchanged value leaves the row's time alone. It also
 * checks that actors without a uid get distinct new keys under both insertIgnore and upsert, and
 * that a delete by group and actor spares a join changed after the given time.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.core.db.DbTest
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XapiRulesTest : DbTest() {

    @Test
    fun nullsAreBoundAndReadBack() = runBlocking {
        val langDao = db.activityLangMapEntryDao()
        exec("INSERT INTO ActivityInteractionEntity(aieActivityUid, aieHash, aieLastMod) VALUES (10, 5, 0)")
        // Entry (10, 1) keeps its default fields, and entry 2 is added with every text value null;
        // both must read back equal, so nulls survive binding.
        langDao.upsert(listOf(ActivityLangMapEntry(10, 1)))
        langDao.insertIfInteractionExists(10, 2, null, null, null, 5, 3)
        assertEquals(setOf(ActivityLangMapEntry(10, 1), ActivityLangMapEntry(10, 2, almeAieHash = 5, almeLastMod = 3)),
            langDao.findByActivityUid(10).toSet())
        db.actorDao().upsert(listOf(ActorEntity(actorUid = 1)))
        // IS NOT NULL gives 0 here, so the unset actor name is stored as SQL NULL.
        assertEquals(listOf(0L), queryLongs("SELECT actorName IS NOT NULL FROM ActorEntity"))
    }

    @Test
    fun nullOrUnchangedValuesUpdateNothing() = runBlocking {
        val langDao = db.activityLangMapEntryDao()
        langDao.upsert(listOf(ActivityLangMapEntry(10, 1, almeValue = "a", almeLastMod = 1), ActivityLangMapEntry(10, 2)))
        // The expected times afterwards are 1 and 0, so neither update changed its row's time.
        langDao.updateValue(10, 1, null, 7)
        langDao.updateValue(10, 2, "b", 7)
        assertEquals(listOf(1L, 0L), langDao.findByActivityUid(10).sortedBy { it.almeHash }.map { it.almeLastMod })
        val actorDao = db.actorDao()
        actorDao.upsert(listOf(ActorEntity(actorUid = 1, actorName = "Ann", actorLct = 1)))
        // Neither the same name nor a null name should change actorLct, which stays 1 while the
        // name is still Ann.
        actorDao.updateName(1, "Ann", 9)
        actorDao.updateName(1, null, 9)
        assertEquals(listOf(1L), queryLongs("SELECT actorLct FROM ActorEntity WHERE actorName = 'Ann'"))
    }

    @Test
    fun zeroActorUidGetsNewKeysInBothConflictModes() = runBlocking {
        val actorDao = db.actorDao()
        // Three distinct non-zero uids show that none of the three actors was stored with uid 0 or
        // dropped as a duplicate.
        actorDao.insertIgnore(listOf(ActorEntity(actorName = "a"), ActorEntity(actorName = "b")))
        actorDao.upsert(listOf(ActorEntity(actorName = "c")))
        assertEquals(3, queryLongs("SELECT DISTINCT actorUid FROM ActorEntity WHERE actorUid != 0").size)
    }

    @Test
    fun deleteByGroupAndActorKeepsJoinChangedAfterLct() = runBlocking {
        val dao = db.groupMemberActorJoinDao()
        dao.upsert(listOf(GroupMemberActorJoin(1, 2, 10)))
        // The join's last change, 10, is after 9, so the delete keeps it.
        dao.deleteByGroupAndActor(1, 2, 9)
        assertEquals(listOf(10L), queryLongs("SELECT gmajLastMod FROM GroupMemberActorJoin"))
    }
}
