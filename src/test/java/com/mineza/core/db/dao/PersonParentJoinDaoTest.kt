/*
 * Tests the local PersonParentJoin DAO by reading the table back as one colon-joined string per
 * row, ordered by uid, so each assertion checks every listed column at once. The expected uids 1
 * and 2 show that keys are assigned by the database when ppjUid is not given.
 */
package com.mineza.core.db.dao

import com.mineza.core.db.DbTest
import android.database.sqlite.SQLiteConstraintException
import com.mineza.lib.db.entities.PersonParentJoin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonParentJoinDaoTest : DbTest() {
    /**
     * Each row reads as uid:minor:status:inactive:email. Booleans come out as 0 or 1 and a null
     * email as the text NULL, so an inactive join for minor 2 with email p@x gives 1:2:0:1:p@x.
     */
    private fun rows(): List<String> = db.query("SELECT ppjUid || ':' || ppjMinorPersonUid || ':' || " +
        "ppjStatus || ':' || ppjInactive || ':' || IFNULL(ppjEmail, 'NULL') FROM PersonParentJoin ORDER BY ppjUid", null)
        .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Test
    fun insertsOne() = runBlocking {
        db.personParentJoinDao().insert(PersonParentJoin(ppjMinorPersonUid = 2, ppjEmail = "p@x", ppjInactive = true))
        assertEquals(listOf("1:2:0:1:p@x"), rows())
    }

    @Test
    fun insertsAList() = runBlocking {
        db.personParentJoinDao().insertList(listOf(PersonParentJoin(ppjMinorPersonUid = 2), PersonParentJoin(ppjMinorPersonUid = 3)))
        assertEquals(listOf("1:2:0:0:NULL", "2:3:0:0:NULL"), rows())
    }

    @Test
    fun updatesEveryColumnOfTheRowWithItsUid() = runBlocking {
        val dao = db.personParentJoinDao()
        dao.insertList(listOf(PersonParentJoin(ppjMinorPersonUid = 2), PersonParentJoin(ppjMinorPersonUid = 3)))
        // Only uid 1 is named, and its minor uid, status and email all change while row 2 stays as
        // it was, so the row is matched by uid alone.
        dao.update(PersonParentJoin(ppjUid = 1, ppjMinorPersonUid = 4, ppjStatus = 2, ppjEmail = "p@x"))
        assertEquals(listOf("1:4:2:0:p@x", "2:3:0:0:NULL"), rows())
    }

    @Test
    fun insertAbortsOnAKnownUidWhileTheListInsertReplaces() = runBlocking {
        val dao = db.personParentJoinDao()
        dao.insert(PersonParentJoin(ppjUid = 5, ppjMinorPersonUid = 2))
        // A second single insert with uid 5 is expected to fail on the key constraint and leave
        // the first row untouched. The list insert with the same uid then replaces the whole row.
        assertThrows(SQLiteConstraintException::class.java) {
            runBlocking { dao.insert(PersonParentJoin(ppjUid = 5, ppjMinorPersonUid = 3)) }
        }
        assertEquals(listOf("5:2:0:0:NULL"), rows())

        dao.insertList(listOf(PersonParentJoin(ppjUid = 5, ppjMinorPersonUid = 3, ppjEmail = "p@x")))
        assertEquals(listOf("5:3:0:0:p@x"), rows())
    }
}
