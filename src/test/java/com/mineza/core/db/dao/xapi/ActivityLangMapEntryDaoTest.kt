/*
 * Tests the activity language-map DAO. Upsert replaces the row with the same key,
 * insertIfInteractionExists adds an entry only when a matching interaction row exists, and
 * updateValue changes the time only for values that differ.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.core.db.DbTest
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityLangMapEntryDaoTest : DbTest() {
    private val dao get() = db.activityLangMapEntryDao()

    /**
     * Every entry has activity 10, the text keys en and name, and 5 in the sixth place, so only
     * hash, value and last-modified time vary.
     */
    private fun entry(hash: Long, value: String?, lastMod: Long = 1) =
        ActivityLangMapEntry(10, hash, "en", "name", value, 5, lastMod)

    @Test
    fun upsertListThenFindByActivityUid() = runBlocking {
        // The entry for activity 11 shares hash 1 but must not be returned for activity 10, and
        // the second upsert replaces only entry (10, 1).
        dao.upsert(listOf(entry(1, "a"), entry(2, "b"), entry(1, "c").copy(almeActivityUid = 11)))
        dao.upsert(listOf(entry(1, "a2")))
        assertEquals(setOf(entry(1, "a2"), entry(2, "b")), dao.findByActivityUid(10).toSet())
        assertEquals(emptyList<ActivityLangMapEntry>(), dao.findByActivityUid(99))
    }

    @Test
    fun insertIfInteractionExistsOnlyWhereInteractionExists() = runBlocking {
        exec("INSERT INTO ActivityInteractionEntity(aieActivityUid, aieHash, aieLastMod) VALUES (10, 5, 0)")
        // Only the call with 5, matching the interaction row's aieHash, is expected to add an
        // entry; the call with 6 adds nothing.
        dao.insertIfInteractionExists(10, 1, "name", "en", "a", 5, 1)
        dao.insertIfInteractionExists(10, 2, "name", "en", "b", 6, 1)
        assertEquals(listOf(entry(1, "a")), dao.findByActivityUid(10))
    }

    @Test
    fun updateValueKeepsTimeOfUnchangedValues() = runBlocking {
        dao.upsert(listOf(entry(1, "a"), entry(2, "b")))
        // Writing the same value a at time 7 keeps time 1, while b2 replaces b and takes time 7.
        dao.updateValue(10, 1, "a", 7)
        dao.updateValue(10, 2, "b2", 7)
        assertEquals(setOf(entry(1, "a", 1), entry(2, "b2", 7)), dao.findByActivityUid(10).toSet())
    }
}
