/*
 * Reads and writes course assignment submission rows through Room. Inserts and existence checks
 * are one-shot suspend calls, while the Flow queries emit again whenever Room sees the table
 * change. Two different submitter columns are filtered: casSubmitterUid by the existence check and
 * the per-submitter list, and casSubmitterPersonUid by the latest-submission lookup.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import kotlinx.coroutines.flow.Flow

/**
 * Lists of submissions come newest first.
 */
@Dao
abstract class CourseAssignmentSubmissionDao {

    /**
     * Returns the row id SQLite gives the new row. The default conflict strategy aborts, so
     * reusing an existing primary key throws instead of overwriting.
     */
    @Insert
    abstract suspend fun insert(entity: CourseAssignmentSubmission): Long

    /**
     * SQLite returns 0 or 1 for EXISTS, and Room maps that to false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM CourseAssignmentSubmission WHERE casUid = :cuid)")
    abstract suspend fun existsByUid(cuid: Long): Boolean

    /**
     * The submissions to the assignment with the given uid.
     */
    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :uid
         ORDER BY casTimestamp DESC
    """)
    /**
     * Ties in casTimestamp come back in no fixed order, because there is no second sort key.
     */
    abstract fun getSubmissionsAsFlow(uid: Long): Flow<List<CourseAssignmentSubmission>>

    @Query("""
        SELECT EXISTS(SELECT 1 FROM CourseAssignmentSubmission
                       WHERE casSubmitterUid = :submitter AND casAssignmentUid = :assignment)
    """)
    /**
     * It is true when at least one submission matches both uids, however many there are.
     */
    abstract suspend fun existsBySubmitterAndAssignment(submitter: Long, assignment: Long): Boolean

    /**
     * The latest submission that the account made to the assignment.
     */
    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid
           AND casSubmitterPersonUid = :accountPersonUid
         ORDER BY casTimestamp DESC
         LIMIT 1
    """)
    /**
     * Parameters bind by name, so their order here does not matter to the SQL. The Flow emits null
     * while no submission matches.
     */
    abstract fun findByAssignmentUidAndAccountPersonUid(
        accountPersonUid: Long,
        assignmentUid: Long
    ): Flow<CourseAssignmentSubmission?>

    /**
     * The Flow emits null while no row has this uid, and emits again when the table changes.
     */
    @Query("SELECT * FROM CourseAssignmentSubmission WHERE casUid = :submissionUid")
    abstract fun findByUidAsFlow(submissionUid: Long): Flow<CourseAssignmentSubmission?>

    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casSubmitterUid = :submitterUid
           AND casAssignmentUid = :assignmentUid
         ORDER BY casTimestamp DESC
    """)
    /**
     * It is the full history behind the existence check above, with the same two filters and
     * newest first.
     */
    abstract fun getAllSubmissionsFromSubmitterAsFlow(
        submitterUid: Long,
        assignmentUid: Long
    ): Flow<List<CourseAssignmentSubmission>>

}
