/*
 * Tests UmAppDatabase_Repo built over the key-stamping wrapper with no server listening. It covers
 * which DAO getters the repository serves or refuses, its clock offset, and that writes through
 * repository DAOs land in the local Room database with keys and times set. Every write goes
 * through repo and is read back through the plain db DAOs or raw SQL from DbTest, so the stored
 * row is checked and not just the object passed in. The last test runs writes inside
 * withDoorTransactionAsync to show that a failure rolls them all back.
 */
package com.mineza.core.db

import android.database.sqlite.SQLiteConstraintException
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAuth2
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.lib.db.entities.PersonPasskey
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.Schedule
import com.mineza.lib.db.entities.ScopedGrant
import com.mineza.lib.db.entities.Site
import com.mineza.lib.db.entities.SystemPermission
import com.mineza.lib.db.entities.xapi.ActivityEntity
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity
import com.mineza.lib.db.entities.xapi.StateEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.RepositoryConfig
import java.lang.reflect.InvocationTargetException

/** UmAppDatabase_Repo over UmAppDatabase_DoorWrapper over the Room database; writes make no HTTP call. */
@RunWith(RobolectricTestRunner::class)
class UmAppDatabaseRepoTest : DbTest() {

    private val repo by lazy {
        // timeOffset 60_000 is added to the repository's currentTime, as the clock check below
        // confirms.
        UmAppDatabase_Repo(database = UmAppDatabase_DoorWrapper(db), unwrappedDatabase = db,
            config = RepositoryConfig("http://127.0.0.1:1/", HttpClient(CIO), Json, "test", timeOffset = 60_000))
    }

    @Test
    fun repositoryHandsOutOneRepoDaoPerGetterFollowsItsClockAndSharesTheRoomTracker() {
        // Takes every zero-argument method of UmAppDatabase whose name ends in Dao by reflection,
        // so a new getter is covered without being listed.
        val getters = UmAppDatabase::class.java.declaredMethods.filter { it.name.endsWith("Dao") && it.parameterCount == 0 }
        val (throwing, served) = getters.partition {
            // Reflection wraps any exception the getter throws in InvocationTargetException, which
            // marks the getter as one the repository refuses.
            runCatching { it.invoke(repo) }.exceptionOrNull() is InvocationTargetException
        }
        // Exactly these six getters throw; every other getter must return a repo DAO.
        assertEquals(setOf("cacheLockJoinDao", "contentEntryImportJobDao", "externalAppPermissionDao",
            "transferJobDao", "transferJobErrorDao", "transferJobItemDao"), throwing.map { it.name }.toSet())
        throwing.forEach { getter ->
            val e = assertThrows(InvocationTargetException::class.java) { getter.invoke(repo) }
            // The cause message gives the DAO type's simple name and the missing @Repository
            // annotation.
            assertEquals("${getter.returnType.simpleName} is not annotated with @Repository", e.cause?.message)
        }
        served.forEach { getter ->
            val dao = getter.invoke(repo)
            // A served DAO's class is the return type's simple name plus _Repo.
            assertEquals(getter.returnType.simpleName + "_Repo", dao.javaClass.simpleName)
            // A second call returns the same instance, so each getter hands out one DAO.
            assertSame(dao, getter.invoke(repo))
        }

        val before = System.currentTimeMillis()
        val now = repo.currentTime
        // With the 60_000 offset taken off, the time must fall in the window read around the call.
        assertTrue(now - 60_000 in before..System.currentTimeMillis())
        // The repository returns the Room database's own invalidation tracker instance.
        assertSame(db.invalidationTracker, repo.invalidationTracker)
    }

    @Test
    fun repoWritesOfKeyStampedTablesStoreRowsWithKeysAndTimes() = runBlocking {
        val schedule = Schedule()
        val grant = ScopedGrant()
        val site = Site(siteGuid = "guid")
        val group = PersonGroup()
        val picture = PersonPicture(personPicturePersonUid = 3)
        val auth = PersonAuth2(pauthUid = 3)
        // Schedule, ScopedGrant, Site, PersonGroup and PersonPicture get fresh keys; PersonAuth2
        // keeps uid 3, and only its time is checked.
        repo.scheduleDao().upsertSchedules(listOf(schedule))
        repo.scopedGrantDao().upsert(grant)
        repo.siteDao().upsert(site)
        repo.personGroupDao().insert(group)
        repo.personPictureDao().insertPicture(picture)
        repo.personAuth2Dao().insert(auth)

        assertTrue(listOf(schedule.scheduleUid, grant.sgUid, site.siteUid, group.groupUid, picture.personPictureUid,
            auth.pauthLct).all { it > 0 })
        assertEquals(listOf(schedule), db.scheduleDao().findByUid(schedule.scheduleUid))
        assertEquals(site, db.siteDao().findSite())
        assertEquals(picture, db.personPictureDao().findByUid(picture.personPictureUid))
        // The three time columns are read by raw SQL and must match the stamped values in this
        // order.
        assertEquals(listOf(grant.sgLct, group.groupLct, auth.pauthLct), queryLongs("""
            SELECT sgLct FROM ScopedGrant WHERE sgUid = ${grant.sgUid} UNION ALL
            SELECT groupLct FROM PersonGroup WHERE groupUid = ${group.groupUid} UNION ALL
            SELECT pauthLct FROM PersonAuth2 WHERE pauthUid = 3"""))
    }

    @Test
    fun repoWritesOfRoomKeyedTablesStoreTheirRows() = runBlocking {
        // The keys returned by these inserts are used for the reads below.
        val personUid = repo.personDao().insert(Person(username = "ann"))
        val clazzUid = repo.clazzDao().insert(Clazz(clazzName = "maths"))
        val commentUid = repo.commentsDao().insert(Comments(commentsText = "well done"))
        // The raw read below expects commentsDeleted to be 1 after this call.
        repo.commentsDao().update(commentUid, true, 5)
        val submissionUid = repo.courseAssignmentSubmissionDao().insert(CourseAssignmentSubmission(casText = "essay"))
        repo.systemPermissionDao().upsert(SystemPermission(spUid = 4, spToPersonUid = personUid))
        val passkeyUid = repo.personPasskeyDao().insertPasskey(PersonPasskey(ppPersonUid = personUid, ppId = "key"))
        repo.personPasskeyDao().revokePasskey(passkeyUid)

        assertEquals("ann", db.personDao().findByUidAsync(personUid)?.username)
        assertEquals("maths", db.clazzDao().findByUid(clazzUid)?.clazzName)
        assertTrue(db.courseAssignmentSubmissionDao().existsByUid(submissionUid))
        assertEquals(personUid, db.systemPermissionDao().findByUid(4)?.spToPersonUid)
        // Room stores booleans as integers, so true reads back as 1.
        assertEquals(listOf(1L, 1L), queryLongs("""
            SELECT commentsDeleted FROM Comments WHERE commentsUid = $commentUid UNION ALL
            SELECT isRevoked FROM PersonPasskey WHERE personPasskeyUid = $passkeyUid"""))
    }

    @Test
    fun repoXapiWritesStoreTheirRows() = runBlocking {
        // The interaction row is seeded with time 0 so the update below has a row to change.
        exec("INSERT INTO ActivityInteractionEntity (aieActivityUid, aieHash, aieLastMod) VALUES (1, 3, 0)")
        repo.xapiActivityEntityDao().insertList(listOf(ActivityEntity(actUid = 1)))
        repo.activityExtensionDao().insertList(listOf(ActivityExtensionEntity(aeeActivityUid = 1, aeeKeyHash = 2)))
        repo.activityInteractionDao().updateInteractions(listOf(ActivityInteractionEntity(aieActivityUid = 1, aieHash = 3)))
        repo.xapiStateEntityDao().upsertStates(listOf(StateEntity(seActorUid = 1, seHash = 2, seStateId = "s")))
        repo.statementDao().insertStatements(listOf(StatementEntity(statementIdHi = 1, statementIdLo = 2)))

        // Each count must be 1, and the three stamped tables count only rows with a time above 0,
        // so the update replaced the seeded aieLastMod 0.
        assertEquals(listOf(1L, 1L, 1L, 1L, 1L), queryLongs("""
            SELECT COUNT(*) FROM ActivityEntity WHERE actLct > 0 UNION ALL
            SELECT COUNT(*) FROM ActivityExtensionEntity WHERE aeeLastMod > 0 UNION ALL
            SELECT COUNT(*) FROM ActivityInteractionEntity WHERE aieLastMod > 0 UNION ALL
            SELECT COUNT(*) FROM StateEntity WHERE seStateId = 's' UNION ALL
            SELECT COUNT(*) FROM StatementEntity WHERE statementIdLo = 2"""))
    }

    @Test
    fun aRepoWriteThatThrowsInsideTheRepositoryTransactionLeavesNothing() = runBlocking<Unit> {
        // The exception comes out of withDoorTransactionAsync and runBlocking unchanged, so
        // assertThrows sees SQLiteConstraintException itself.
        assertThrows(SQLiteConstraintException::class.java) {
            runBlocking {
                // A schedule goes in first, then two persons with uid 1; the second person insert
                // aborts on the duplicate key.
                withDoorTransactionAsync(repo, "Person") {
                    repo.scheduleDao().upsertSchedules(listOf(Schedule()))
                    repo.personDao().insert(Person(personUid = 1, username = "ann"))
                    repo.personDao().insert(Person(personUid = 1, username = "bob"))
                }
            }
        }

        // Both tables are empty, so the schedule and the first person, written before the failure,
        // were rolled back with it.
        assertEquals(listOf(0L, 0L), queryLongs("SELECT COUNT(*) FROM Schedule UNION ALL SELECT COUNT(*) FROM Person"))
    }
}
