/*
 * Reads and writes statement rows with Room: attempt summaries per person and session summaries
 * for one content entry, the statements of one session, course results for a list of students, and
 * the verbs one session used. Lists come back as Room PagingSources, and the course results and
 * verbs come back as Flows that Room re-runs when the queried table changes. Summaries group
 * statements and take MIN, MAX or COUNT, so maxScore or completed describes many rows rather than
 * one statement.
 */
package com.mineza.core.db.dao.xapi

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.composites.PersonWithAttemptsSummary
import com.mineza.lib.db.composites.SessionSummary
import com.mineza.lib.db.composites.StatementWithDetail
import com.mineza.lib.db.composites.StudentResult
import com.mineza.lib.db.composites.VerbDescription
import com.mineza.lib.db.entities.xapi.StatementEntity
import kotlinx.coroutines.flow.Flow

/**
 * accountPersonUid is the signed-in person (0: none, who sees nothing); the server checks the
 * rest of the permission, and the local copy holds only the statements replicated to the account. A registration (session) is the pair
 * contextRegistrationHi/Lo. sortOrder 1 sorts oldest first, any other value newest first.
 */
@Dao
abstract class StatementDao {

    /**
     * One row per person with statements on the content entry. COUNT(DISTINCT hi || '-' || lo)
     * makes each registration pair one text key, so a session counts once however many statements
     * it has; the '-' keeps hi 1, lo 23 ("1-23") apart from hi 12, lo 3 ("12-3"). MAX(actorName)
     * picks one name if a person's actors differ. With sortOrder 1, times 100 and 200 sort as 100,
     * 200; otherwise the keys are -100 and -200, so 200 comes first.
     */
    @Query("""
        SELECT StatementEntity.statementActorPersonUid AS personUid,
               MAX(ActorEntity.actorName) AS name,
               COUNT(DISTINCT StatementEntity.contextRegistrationHi || '-' || StatementEntity.contextRegistrationLo) AS attempts,
               MAX(StatementEntity.resultScoreScaled) AS maxScore,
               MAX(StatementEntity.timestamp) AS lastAttemptTime
          FROM StatementEntity
               LEFT JOIN ActorEntity
                         ON ActorEntity.actorUid = StatementEntity.statementActorUid
         WHERE StatementEntity.statementContentEntryUid = :contentEntryUid
           AND :accountPersonUid != 0
           AND (:searchText IS NULL OR ActorEntity.actorName LIKE :searchText)
      GROUP BY StatementEntity.statementActorPersonUid
      ORDER BY CASE WHEN :sortOrder = 1 THEN lastAttemptTime ELSE -lastAttemptTime END
    """)
    /**
     * A null searchText turns the name filter off. A pattern is used as given, so a partial match
     * needs % from the caller, and persons with no actor row have a NULL name and drop out
     * whenever a pattern is set.
     */
    abstract fun findPersonsWithAttempts(
        contentEntryUid: Long,
        accountPersonUid: Long,
        searchText: String?,
        sortOrder: Int,
    ): PagingSource<Int, PersonWithAttemptsSummary>

    /**
     * One row per registration pair of this person on this content entry. startDate and endDate
     * are the earliest and latest statement times, and completed is a MAX over stored booleans:
     * true if any statement completed, null only when none recorded completion.
     */
    @Query("""
        SELECT StatementEntity.contextRegistrationHi AS registrationHi,
               StatementEntity.contextRegistrationLo AS registrationLo,
               MIN(StatementEntity.timestamp) AS startDate,
               MAX(StatementEntity.timestamp) AS endDate,
               MAX(StatementEntity.resultScoreScaled) AS maxScore,
               MAX(StatementEntity.resultCompletion) AS completed
          FROM StatementEntity
         WHERE StatementEntity.statementContentEntryUid = :contentEntryUid
           AND :accountPersonUid != 0
           AND StatementEntity.statementActorPersonUid = :personUid
      GROUP BY StatementEntity.contextRegistrationHi, StatementEntity.contextRegistrationLo
      ORDER BY CASE WHEN :sortOrder = 1 THEN startDate ELSE -startDate END
    """)
    abstract fun findSessionsByPersonAndContent(
        contentEntryUid: Long,
        personUid: Long,
        accountPersonUid: Long,
        sortOrder: Int,
    ): PagingSource<Int, SessionSummary>

    @Query("""
        SELECT StatementEntity.*, ActorEntity.*
          FROM StatementEntity
               LEFT JOIN ActorEntity
                         ON ActorEntity.actorUid = StatementEntity.statementActorUid
         WHERE StatementEntity.contextRegistrationHi = :registrationHi
           AND :accountPersonUid != 0
           AND StatementEntity.contextRegistrationLo = :registrationLo
           AND StatementEntity.statementActorPersonUid = :selectedPersonUid
           AND StatementEntity.statementContentEntryUid = :contentEntryUid
           AND (:searchText = '' OR ActorEntity.actorName LIKE :searchText)
           AND StatementEntity.statementVerbUid NOT IN (:deSelectedVerbUids)
      ORDER BY CASE WHEN :sortOrder = 1 THEN StatementEntity.timestamp ELSE -StatementEntity.timestamp END
    """)
    /**
     * Each statement comes with its actor row, or a null actor when the LEFT JOIN finds none. An
     * empty searchText turns the name filter off. An empty deSelectedVerbUids expands to NOT IN
     * (), which SQLite treats as true, so no verb is excluded.
     */
    abstract fun findStatementsBySession(
        registrationHi: Long,
        registrationLo: Long,
        accountPersonUid: Long,
        selectedPersonUid: Long,
        contentEntryUid: Long,
        searchText: String,
        sortOrder: Int,
        deSelectedVerbUids: List<Long>,
    ): PagingSource<Int, StatementWithDetail>

    @Query("""
        SELECT StatementEntity.*
          FROM StatementEntity
         WHERE StatementEntity.statementClazzUid = :clazzUid
           AND :accountPersonUid != 0
           AND StatementEntity.statementActorPersonUid IN (:studentPersonUids)
    """)
    abstract suspend fun getStatementsForClazz(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long,
    ): List<StatementEntity>

    @Query("""
        SELECT StatementEntity.statementActorPersonUid AS personUid,
               StatementEntity.statementContentEntryUid AS contentEntryUid,
               MAX(StatementEntity.resultCompletion) AS completed,
               MAX(StatementEntity.resultSuccess) AS success,
               MAX(StatementEntity.resultScoreScaled) AS scoreScaled
          FROM StatementEntity
         WHERE StatementEntity.statementClazzUid = :clazzUid
           AND :accountPersonUid != 0
           AND StatementEntity.statementActorPersonUid IN (:studentPersonUids)
      GROUP BY StatementEntity.statementActorPersonUid, StatementEntity.statementContentEntryUid
    """)
    /**
     * One row per student and content entry that has statements in the course, so a student with
     * none gets no row. An empty id list returns no rows.
     */
    abstract fun findStatusForStudentsInClazzAsFlow(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long,
    ): Flow<List<StudentResult>>

    @Query("""
        SELECT DISTINCT StatementEntity.statementVerbUid AS verbUid
          FROM StatementEntity
         WHERE StatementEntity.contextRegistrationHi = :registrationHi
           AND StatementEntity.contextRegistrationLo = :registrationLo
           AND StatementEntity.statementActorPersonUid = :selectedPersonUid
           AND StatementEntity.statementContentEntryUid = :contentEntryUid
    """)
    /**
     * Each verb uid appears once, however many statements in the session used it.
     */
    abstract fun getUniqueVerbsForSession(
        registrationHi: Long,
        registrationLo: Long,
        selectedPersonUid: Long,
        contentEntryUid: Long,
    ): Flow<List<VerbDescription>>

    /**
     * A statement whose (statementIdHi, statementIdLo) key is already stored replaces the stored
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertStatements(statements: List<StatementEntity>)

    @Query("""
        SELECT StatementEntity.*
          FROM StatementEntity
         WHERE StatementEntity.statementContentEntryUid = :contentEntryUid
           AND StatementEntity.statementActorPersonUid = :accountPersonUid
           AND (StatementEntity.resultScoreScaled IS NOT NULL
                OR StatementEntity.resultProgress IS NOT NULL)
    """)
    /**
     * Returns the account person's own statements for the content that carry a score or progress;
     * an empty list means there are none.
     */
    abstract suspend fun scoreOrProgressDataExistsForContent(
        contentEntryUid: Long,
        accountPersonUid: Long,
    ): List<StatementEntity>
}
