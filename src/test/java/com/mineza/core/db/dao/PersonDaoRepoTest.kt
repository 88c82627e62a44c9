/*
 * Checks the person repository DAO against a running server. Before each test, rows are put only
 * in the server database. Each test then reads them through repo and expects the server's values,
 * and a local copy where a lookup stores one. Once the server is stopped, a plain lookup is
 * expected to fall back to the local row, while the count and the permission page are expected to
 * throw.
 */
package com.mineza.core.db.dao

import com.mineza.core.db.ServerRepoTest
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonDaoRepoTest : ServerRepoTest() {
    /**
     * Uid 42 is the one that both the picture and the system permission point at, so lookups for
     * 42 can find both.
     */
    private val ada = Person(personUid = 42, username = "ada", firstNames = "Ada", lastName = "Lovelace")
    private val bob = Person(personUid = 43, username = "bob", firstNames = "Bob", lastName = "Builder")
    private val picture = PersonPicture(personPictureUid = 5, personPicturePersonUid = 42, personPictureUri = "pic")

    @Before
    fun addRows() = runBlocking {
        serverDb.personDao().insert(ada)
        serverDb.personPictureDao().insertPicture(picture)
        // Ada may view other persons.
        serverDb.personDao().insert(bob)
        // The flag row gives person 42 the view permission, and it goes in after both persons
        // exist.
        serverDb.systemPermissionDao().upsert(SystemPermission(spUid = 4, spToPersonUid = 42, spPermissionsFlag = PERMISSION_PERSON_VIEW))
    }

    @Test
    fun lookupsReturnAndStoreTheServersRows() = runBlocking {
        val dao = repo.personDao()
        assertEquals(bob, fromServer { dao.findByUidWithDisplayDetailsFlow(43, 42).first() })
        assertEquals(PersonAndPicture(ada, picture), fromServer { dao.findByUidWithPicture(42) })
        assertEquals(ada, fromServer { dao.findByUidAsync(42) })
        // Reading the client database directly, with no server involved, shows that findByUidAsync
        // stored the server's row locally.
        assertEquals(ada, clientDb.personDao().findByUidAsync(42))
        assertEquals(PersonNames(ada), fromServer { dao.getNamesByUidAsync(42) })
        assertEquals(PersonNames(ada), fromServer { dao.getNamesByUid(42).first() })
    }

    @Test
    fun countUsernameAndThePermissionPageAskTheServer() = runBlocking {
        val dao = repo.personDao()
        // No client row for ada is written in this test, so the count of 1 can only come from the
        // server's row.
        assertEquals(1, dao.countUsername("ada"))
        // Both persons are expected on the first page, ada before bob, with 42 (the uid holding
        // the view flag from addRows) among the arguments.
        assertEquals(listOf(ada, bob), fromServer { dao.findPersonsWithPermissionAsPagingSource(0, 0, emptyList(), 42, 0, null)
            .firstPage().map { it.person } })
    }

    @Test
    fun withTheServerStoppedReadsFallBackWhileCountAndPagesRethrow() = runBlocking {
        val dao = repo.personDao()
        // The local row differs from the server's only in its first names, so the value read back
        // shows which database answered.
        clientDb.personDao().insert(ada.copy(firstNames = "Local"))
        server.stop()
        assertEquals("Local", dao.findByUidAsync(42)?.firstNames)
        // Unlike the lookup, the count and the first page are expected to throw rather than answer
        // from local rows.
        assertThrows(Exception::class.java) { runBlocking { dao.countUsername("ada") } }
        assertThrows(Exception::class.java) {
            runBlocking { dao.findPersonsWithPermissionAsPagingSource(0, 0, emptyList(), 42, 0, null).firstPage() }
        }
        // Ending on Unit makes the runBlocking block, and so the test method, return Unit rather
        // than the exception from assertThrows, as a JUnit test method must.
        Unit
    }
}
