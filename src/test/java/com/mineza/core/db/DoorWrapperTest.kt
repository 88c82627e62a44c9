/*
 * Tests UmAppDatabase_DoorWrapper, which writes through to the Room database and sets a primary
 * key left at zero, plus a last-changed time, on the entity objects passed in. Each test writes
 * through the wrapper, then reads the stamped fields off the same objects and checks them against
 * the wrapper's reads and against raw SQL from DbTest. Times are checked against
 * System.currentTimeMillis() taken just before and just after the writes, so every stamp must come
 * from the current clock. Other tests show that a preset key is kept and that keys stay unique
 * across tables and across wrappers.
 */
package com.mineza.core.db

import androidx.paging.PagingSource
import com.mineza.lib.db.entities.Message
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAuth2
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.Schedule
import com.mineza.lib.db.entities.ScopedGrant
import com.mineza.lib.db.entities.Site
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.lib.db.entities.xapi.ActivityEntity
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The key-stamping wrappers, as UmAppDatabase_DoorWrapper hands them out over the Room database. */
@RunWith(RobolectricTestRunner::class)
class DoorWrapperTest : DbTest() {

    private val wrapped by lazy { UmAppDatabase_DoorWrapper(db) }

    @Test
    fun newRowsGetFreshDistinctKeysAndTheCurrentTimeAndAreStored() = runBlocking {
        val group = PersonGroup()
        val member = PersonGroupMember(groupMemberPersonUid = 7)
        val message = Message(messageText = "hi")
        val picture = PersonPicture(personPicturePersonUid = 7)
        // Two schedules go in one call, so the list upsert must give each one its own key.
        val schedules = listOf(Schedule(), Schedule(scheduleActive = true))
        val grant = ScopedGrant()
        val site = Site(siteGuid = "guid")
        val terms = listOf(SiteTerms(sTermsLang = "en"))
        // Taken before the first write, so every stamped time must fall in before..after.
        val before = System.currentTimeMillis()
        val returnedKeys = listOf(wrapped.personGroupDao().insert(group))
        wrapped.personGroupMemberDao().insert(member)
        wrapped.messageDao().upsertMessage(message)
        wrapped.personPictureDao().insertPicture(picture)
        wrapped.scheduleDao().upsertSchedules(schedules)
        val moreKeys = listOf(wrapped.scopedGrantDao().upsert(grant), wrapped.siteDao().upsert(site))
        wrapped.siteTermsDao().insertOrUpdateList(terms)
        val after = System.currentTimeMillis()

        val keys = listOf(group.groupUid, member.groupMemberUid, message.messageUid, picture.personPictureUid,
            schedules[0].scheduleUid, schedules[1].scheduleUid, grant.sgUid, site.siteUid, terms[0].sTermsUid)
        // Filtering out zeros stops an unset key from counting, so nine keys in a set of nine
        // means every row, both schedules included, got its own key.
        assertEquals(9, keys.filter { it != 0L }.toSet().size)
        // insert and upsert return the same key that they stamped onto the object.
        assertEquals(listOf(group.groupUid, grant.sgUid, site.siteUid), returnedKeys + moreKeys)
        val times = listOf(group.groupLct, member.groupMemberLct, message.messageLct, picture.personPictureLct,
            schedules[0].scheduleLastChangedTime, schedules[1].scheduleLastChangedTime, grant.sgLct, site.siteLct,
            terms[0].sTermsLct)
        // The list is the failure message, so a mismatch shows every time.
        assertTrue(times.toString(), times.all { it in before..after })

        assertEquals(picture, wrapped.personPictureDao().findByUid(picture.personPictureUid))
        assertEquals(schedules.take(1), wrapped.scheduleDao().findByUid(schedules[0].scheduleUid))
        assertEquals(site, wrapped.siteDao().findSite())
        assertEquals(terms[0], wrapped.siteTermsDao().findByLanguage("en"))
        // The message's uid is both arguments, and a refresh of size 10 must load just that one
        // message.
        val page = wrapped.messageDao().findByRange(message.messageUid, message.messageUid)
            .load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(message), page.data)
        // The stored time columns must equal the objects' stamped values, so stamping happens
        // before the row is written.
        assertEquals(listOf(group.groupLct, member.groupMemberLct, grant.sgLct), queryLongs("""
            SELECT groupLct FROM PersonGroup WHERE groupUid = ${group.groupUid} UNION ALL
            SELECT groupMemberLct FROM PersonGroupMember WHERE groupMemberUid = ${member.groupMemberUid} UNION ALL
            SELECT sgLct FROM ScopedGrant WHERE sgUid = ${grant.sgUid}"""))
    }

    @Test
    fun authAndXapiWritesGetTheirTimesAndTheReadsAnswerFromTheStoredRows() = runBlocking {
        // Person 3, named ann, is inserted without the wrapper so that findByUsername("ann") can
        // reach auth row 3.
        db.personDao().insert(Person(personUid = 3, username = "ann"))
        // Seeded with aieLastMod 0 so the update through the wrapper has a row to change and an
        // old time to replace.
        exec("INSERT INTO ActivityInteractionEntity (aieActivityUid, aieHash, aieLastMod) VALUES (1, 3, 0)")
        // pauthLct 1, like almeLastMod 1 below, is preset so the range check proves the wrapper
        // overwrites a nonzero time.
        val auth = PersonAuth2(pauthUid = 3, pauthPassword = "pw", pauthLct = 1)
        val activity = ActivityEntity(actUid = 1)
        val extension = ActivityExtensionEntity(aeeActivityUid = 1, aeeKeyHash = 2)
        val interaction = ActivityInteractionEntity(aieActivityUid = 1, aieHash = 3)
        val entry = ActivityLangMapEntry(almeActivityUid = 1, almeHash = 4, almeLangCode = "en", almeValue = "Hi",
            almeLastMod = 1)
        val before = System.currentTimeMillis()
        wrapped.personAuth2Dao().insert(auth)
        wrapped.xapiActivityEntityDao().insertList(listOf(activity))
        wrapped.activityExtensionDao().insertList(listOf(extension))
        wrapped.activityInteractionDao().updateInteractions(listOf(interaction))
        wrapped.activityLangMapEntryDao().upsert(listOf(entry))
        val after = System.currentTimeMillis()

        val times = listOf(auth.pauthLct, activity.actLct, extension.aeeLastMod, interaction.aieLastMod,
            entry.almeLastMod)
        assertTrue(times.toString(), times.all { it in before..after })
        assertEquals(auth, wrapped.personAuth2Dao().findByUsername("ann"))
        assertEquals(interaction, wrapped.activityInteractionDao().findInteraction(1, 3))
        assertEquals(listOf(entry), wrapped.activityLangMapEntryDao().findByActivityUid(1))
        // Each table holds only the row written here, so UNION ALL gives exactly these two times
        // in order.
        assertEquals(listOf(activity.actLct, extension.aeeLastMod),
            queryLongs("SELECT actLct FROM ActivityEntity UNION ALL SELECT aeeLastMod FROM ActivityExtensionEntity"))
    }

    @Test
    fun aKeyAlreadySetIsKeptAndOnlyTheTimeIsStamped() = runBlocking {
        // Schedule 7 keeps its preset key, while the second schedule, whose key is 0, gets a fresh
        // key.
        val schedules = listOf(Schedule(scheduleUid = 7), Schedule())
        wrapped.scheduleDao().upsertSchedules(schedules)
        val group = PersonGroup(groupUid = 5)

        // insert returns the preset key 5, not a new one.
        assertEquals(5L, wrapped.personGroupDao().insert(group))
        assertEquals(7L, schedules[0].scheduleUid)
        assertTrue(schedules[1].scheduleUid !in listOf(0L, 7L))
        // The time is still stamped on rows whose key was preset.
        assertTrue(group.groupLct > 0 && schedules[0].scheduleLastChangedTime > 0)
        // Only one PersonGroup row exists, and it holds key 5.
        assertEquals(listOf(5L), queryLongs("SELECT groupUid FROM PersonGroup"))
    }

    @Test
    fun keysStayDistinctAcrossTablesAndWrappersOfOneDatabase() = runBlocking {
        // A second wrapper over the same db, used in turn with the first across two tables; 40
        // distinct keys show that keys are not made per wrapper or per table.
        val other = UmAppDatabase_DoorWrapper(db)
        val keys = (1..40).map {
            if (it % 2 == 0) wrapped.personGroupDao().insert(PersonGroup()) else other.scopedGrantDao().upsert(ScopedGrant())
        }

        assertEquals(40, keys.toSet().size)
    }
}
