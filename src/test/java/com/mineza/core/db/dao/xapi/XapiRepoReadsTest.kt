/*
 * Checks xAPI repository reads of states and statements against the server. Each test writes rows
 * only to the server database and reads through repo, expecting the server's rows back. Before
 * each test, raw SQL writes actor 11, linked to person 42 and named Ada, so statement lookups have
 * an actor name to return.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.core.db.ServerRepoTest
import com.mineza.lib.db.composites.StudentResult
import com.mineza.lib.db.composites.VerbDescription
import com.mineza.lib.db.entities.xapi.StateEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XapiRepoReadsTest : ServerRepoTest() {
    @Before
    fun addActor() = serverDb.openHelper.writableDatabase.execSQL(
        "INSERT INTO ActorEntity (actorUid, actorPersonUid, actorName, actorEtag, actorLct, actorObjectType) " +
            "VALUES (11, 42, 'Ada', 0, 0, 0)")

    @Test
    fun stateLookupsAnswerWithTheServersStates() = runBlocking {
        // The lookups pass 42 and 11, the person and actor uids of the @Before row, and then the
        // state's hash 99 or activity 5.
        val state = StateEntity(seActorUid = 11, seHash = 99, seActivityUid = 5, seStateId = "s", seLastMod = 10)
        serverDb.xapiStateEntityDao().upsertStates(listOf(state))
        val dao = repo.xapiStateEntityDao()
        assertEquals(state, fromServer { dao.findByActorAndHash(42, 11, 99, false) })
        assertEquals(listOf(state), fromServer { dao.findByAgentAndActivity(42, 11, 5, null, null, 0) })
        assertEquals(listOf(state), fromServer { dao.getStateIds(42, 11, 5, null, null, 0) })
    }

    @Test
    fun statementPagesAndFlowsAnswerWithTheServersStatements() = runBlocking {
        // The statement links actor 11, person 42, content 5, class 7 and registration 20/21, with
        // a scaled score of 0.5 and completion true. The expected StudentResult repeats 42, 5,
        // true and 0.5.
        val statement = StatementEntity(statementIdHi = 1, statementIdLo = 2, statementActorUid = 11,
            statementActorPersonUid = 42, statementVerbUid = 3, statementContentEntryUid = 5, statementClazzUid = 7,
            contextRegistrationHi = 20, contextRegistrationLo = 21, resultScoreScaled = 0.5f, resultCompletion = true,
            timestamp = 100)
        serverDb.statementDao().insertStatements(listOf(statement))
        val dao = repo.statementDao()
        assertEquals(listOf(statement), fromServer { dao.scoreOrProgressDataExistsForContent(5, 42) })
        // single() expects exactly one row on the first page, and its actor should carry the name
        // Ada from the @Before row.
        val detail = fromServer { dao.findStatementsBySession(20, 21, 42, 42, 5, "", 0, emptyList()).firstPage() }.single()
        assertEquals(statement to "Ada", detail.statement to detail.actor?.actorName)
        assertEquals("Ada", fromServer { dao.findPersonsWithAttempts(5, 42, null, 0).firstPage().single().name })
        // The expected 20 is the statement's contextRegistrationHi.
        assertEquals(20L, fromServer { dao.findSessionsByPersonAndContent(5, 42, 42, 0).firstPage().single().registrationHi })
        assertEquals(listOf(StudentResult(42, 5, true, null, 0.5f)),
            fromServer { dao.findStatusForStudentsInClazzAsFlow(7, listOf(42), 42).first() })
        assertEquals(listOf(VerbDescription(3)), fromServer { dao.getUniqueVerbsForSession(20, 21, 42, 5).first() })
    }
}
