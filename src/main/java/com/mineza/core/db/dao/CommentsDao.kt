/*
 * Reads assignment comments as paged lists, newest first by time added, and inserts or
 * soft-deletes them. A commentsForSubmitterUid of 0 marks a course-wide comment, and any other
 * value names the submitter a private comment belongs to.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.Comments

/**
 * Deleted comments are left out unless includeDeleted is true.
 */
@Dao
abstract class CommentsDao {

    /**
     * The course comments on an assignment: those for no particular submitter.
     */
    @Query("""
        SELECT * FROM Comments
         WHERE commentsEntityUid = :assignmentUid
           AND commentsForSubmitterUid = 0
           AND (:includeDeleted OR NOT commentsDeleted)
         ORDER BY commentsDateTimeAdded DESC
    """)
    abstract fun findCourseCommentsByAssignmentUid(assignmentUid: Long,
            includeDeleted: Boolean): PagingSource<Int, Comments>

    @Query("""
        SELECT * FROM Comments
         WHERE commentsEntityUid = :assignmentUid
           AND commentsForSubmitterUid = :submitterUid
           AND (:includeDeleted OR NOT commentsDeleted)
         ORDER BY commentsDateTimeAdded DESC
    """)
    /**
     * Example: submitterUid 0 returns the course comments, since the same column holds 0 for
     * those.
     */
    abstract fun findPrivateCommentsForSubmitterByAssignmentUid(submitterUid: Long,
            assignmentUid: Long, includeDeleted: Boolean): PagingSource<Int, Comments>

    /**
     * The private comments on an assignment that are for the account or written by it.
     */
    @Query("""
        SELECT * FROM Comments
         WHERE commentsEntityUid = :assignmentUid
           AND commentsForSubmitterUid != 0
           AND (commentsForSubmitterUid = :accountPersonUid
                OR commentsFromPersonUid = :accountPersonUid)
           AND (:includeDeleted OR NOT commentsDeleted)
         ORDER BY commentsDateTimeAdded DESC
    """)
    /**
     * Example: account 5 sees a comment for submitter 5 from anyone, and a comment it wrote for
     * submitter 9.
     */
    abstract fun findPrivateCommentsForUserByAssignmentUid(accountPersonUid: Long,
            assignmentUid: Long, includeDeleted: Boolean): PagingSource<Int, Comments>

    /**
     * Returns the new row id.
     */
    @Insert
    abstract suspend fun insert(comments: Comments): Long

    /**
     * Soft delete: the row stays, commentsDeleted and commentsLct are set, and passing false
     * restores the comment.
     */
    @Query("UPDATE Comments SET commentsDeleted = :deleted, commentsLct = :time WHERE commentsUid = :uid")
    abstract suspend fun update(uid: Long, deleted: Boolean, time: Long)

}
