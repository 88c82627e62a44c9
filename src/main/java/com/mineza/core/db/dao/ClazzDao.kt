/*
 * Reads and writes course rows in the Clazz table, many of them limited to what one account may
 * see. The shared CLAZZ_MEMBER_OR_OWNER test matches the owner uid or any PersonGroupMember row
 * for the account in the course's student or teacher group, with no time window.
 * getClazzWithDisplayDetails writes the same test out inline with join and leave times. Flow
 * queries re-emit when Room sees their tables change, PagingSource ones feed paged lists, and
 * suspend ones run once.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzWithHolidayCalendarAndAndTerminology
import kotlinx.coroutines.flow.Flow

/**
 * A course is open to its owner and to the members of its student and teacher groups.
 */
private const val CLAZZ_MEMBER_OR_OWNER = """
    (Clazz.clazzOwnerPersonUid = :accountPersonUid
     OR EXISTS(SELECT 1 FROM PersonGroupMember
                WHERE PersonGroupMember.groupMemberPersonUid = :accountPersonUid
                  AND PersonGroupMember.groupMemberGroupUid IN
                      (Clazz.clazzStudentsPersonGroupUid, Clazz.clazzTeachersPersonGroupUid)))
"""

@Dao
abstract class ClazzDao {

    /**
     * Returns the new row id; under Room's default conflict strategy a duplicate key aborts the
     * insert with an exception.
     */
    @Insert
    abstract suspend fun insert(entity: Clazz): Long

    /**
     * Emits null both when the course is missing and when the account lacks access, so callers
     * cannot tell the two apart.
     */
    @Query("SELECT Clazz.* FROM Clazz WHERE Clazz.clazzUid = :clazzUid AND $CLAZZ_MEMBER_OR_OWNER")
    abstract fun clazzAndDetailPermissionsAsFlow(accountPersonUid: Long, clazzUid: Long): Flow<Clazz?>

    /**
     * Tests existence only, with no access check.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM Clazz WHERE clazzUid = :clazzUid)")
    abstract suspend fun clazzUidExistsAsync(clazzUid: Long): Boolean

    /**
     * If several courses share a code, Room returns only the first row the query yields.
     */
    @Query("SELECT * FROM Clazz WHERE clazzCode = :code")
    abstract suspend fun findByClazzCode(code: String): Clazz?

    @Query("SELECT * FROM Clazz WHERE clazzUid = :uid")
    abstract fun findByUidAsFlow(uid: Long): Flow<Clazz?>

    /**
     * One-shot read of the same row findByUidAsFlow watches, with no access check.
     */
    @Query("SELECT * FROM Clazz WHERE clazzUid = :uid")
    abstract suspend fun findByUid(uid: Long): Clazz?

    @Query("""
        SELECT Clazz.*, HolidayCalendar.*, CourseTerminology.*
          FROM Clazz
               LEFT JOIN HolidayCalendar
                         ON HolidayCalendar.umCalendarUid = Clazz.clazzHolidayUMCalendarUid
               LEFT JOIN CourseTerminology
                         ON CourseTerminology.ctUid = Clazz.clazzTerminologyUid
         WHERE Clazz.clazzUid = :uid
    """)
    /**
     * The LEFT JOINs keep the course even when it has no calendar or terminology row; those
     * columns then come back null.
     */
    abstract suspend fun findByUidWithHolidayCalendarAsync(uid: Long): ClazzWithHolidayCalendarAndAndTerminology?

    /**
     * Courses whose name is like searchQuery that the account owns or holds the given system
     * permission bits for, less those excluded. filter 1 keeps courses not ended at currentTime (an
     * end time of 0 is none), 2 those ended, anything else all; sortOrder 1 sorts by name
     * descending, anything else ascending.
     */
    @Query("""
        SELECT Clazz.*
          FROM Clazz
         WHERE Clazz.clazzName LIKE :searchQuery
           AND Clazz.clazzUid NOT IN (:excludeSelectedClazzList)
           AND (Clazz.clazzOwnerPersonUid = :accountPersonUid
                OR EXISTS(SELECT 1 FROM SystemPermission
                           WHERE SystemPermission.spToPersonUid = :accountPersonUid
                             AND (SystemPermission.spPermissionsFlag & :permission) = :permission))
           AND (:filter NOT IN (1, 2)
                OR (:filter = 1 AND (Clazz.clazzEndTime = 0 OR Clazz.clazzEndTime > :currentTime))
                OR (:filter = 2 AND Clazz.clazzEndTime BETWEEN 1 AND :currentTime))
         ORDER BY CASE WHEN :sortOrder = 1 THEN Clazz.clazzName END DESC, Clazz.clazzName
    """)
    /**
     * A system permission passes only if every requested bit is set: permission 6 passes with flag
     * 7 but fails with flag 4. With filter 1 at currentTime 1000, end times 0 and 1500 are kept
     * and 900 is not; filter 2 keeps only 900. When sortOrder is not 1, the CASE yields NULL for
     * every row, so the name sorts ascending.
     */
    abstract fun findClazzesWithPermission(
        searchQuery: String,
        accountPersonUid: Long,
        excludeSelectedClazzList: List<Long>,
        sortOrder: Int,
        filter: Int,
        currentTime: Long,
        permission: Long
    ): PagingSource<Int, Clazz>

    /**
     * The courses in whose groups filterByEnrolledMemberPersonUid is a member, of those open to
     * the account.
     */
    @Query("""
        SELECT Clazz.*
          FROM Clazz
         WHERE EXISTS(SELECT 1 FROM PersonGroupMember
                       WHERE PersonGroupMember.groupMemberPersonUid = :filterByEnrolledMemberPersonUid
                         AND PersonGroupMember.groupMemberGroupUid IN
                             (Clazz.clazzStudentsPersonGroupUid, Clazz.clazzTeachersPersonGroupUid))
           AND $CLAZZ_MEMBER_OR_OWNER
    """)
    /**
     * The group test runs twice, once for the filter person and once, through
     * CLAZZ_MEMBER_OR_OWNER, for the account.
     */
    abstract suspend fun findOneRosterUserClazzes(accountPersonUid: Long,
            filterByEnrolledMemberPersonUid: Long): List<Clazz>

    /**
     * The course name, followed by its terminology's title in brackets where it has one.
     */
    @Query("""
        SELECT Clazz.clazzName || COALESCE(' (' || CourseTerminology.ctTitle || ')', '')
          FROM Clazz
               LEFT JOIN CourseTerminology
                         ON CourseTerminology.ctUid = Clazz.clazzTerminologyUid
         WHERE Clazz.clazzUid = :clazzUid
    """)
    /**
     * Example: name Maths with title Term A gives "Maths (Term A)". With no terminology, ' (' ||
     * NULL || ')' is NULL, COALESCE turns it into '', and the result is "Maths".
     */
    abstract fun getClazzNameAndTerminologyAsFlow(clazzUid: Long): Flow<String?>

    /**
     * Same query as getTitleByUidAsFlow; emits null when no course has that uid.
     */
    @Query("SELECT clazzName FROM Clazz WHERE clazzUid = :clazzUid")
    abstract fun getClazzNameAsFlow(clazzUid: Long): Flow<String?>

    /**
     * Null both for a missing course and for a course with no time zone set.
     */
    @Query("SELECT clazzTimeZone FROM Clazz WHERE clazzUid = :clazzUid")
    abstract suspend fun getClazzTimeZoneByClazzUidAsync(clazzUid: Long): String?

    /**
     * The course, if the account owns it or is a member of its groups at currentTime.
     */
    @Query("""
        SELECT Clazz.*
          FROM Clazz
         WHERE Clazz.clazzUid = :clazzUid
           AND (Clazz.clazzOwnerPersonUid = :accountPersonUid
                OR EXISTS(SELECT 1 FROM PersonGroupMember
                           WHERE PersonGroupMember.groupMemberPersonUid = :accountPersonUid
                             AND PersonGroupMember.groupMemberGroupUid IN
                                 (Clazz.clazzStudentsPersonGroupUid, Clazz.clazzTeachersPersonGroupUid)
                             AND PersonGroupMember.groupMemberJoined <= :currentTime
                             AND (PersonGroupMember.groupMemberLeft = 0
                                  OR PersonGroupMember.groupMemberLeft > :currentTime)))
    """)
    /**
     * Example at currentTime 100: a membership joined at 50 with left 0 counts. One that left at
     * 100 does not, since left must be strictly greater than currentTime.
     */
    abstract fun getClazzWithDisplayDetails(
        clazzUid: Long,
        currentTime: Long,
        accountPersonUid: Long
    ): Flow<Clazz?>

    /**
     * Exact, case-sensitive match; a name shared by several courses returns all of them.
     */
    @Query("SELECT * FROM Clazz WHERE clazzName IN (:names)")
    abstract suspend fun getCoursesByName(names: List<String>): List<Clazz>

    @Query("SELECT clazzName FROM Clazz WHERE clazzUid = :clazzUid")
    abstract fun getTitleByUidAsFlow(clazzUid: Long): Flow<String?>

    /**
     * Matches on the primary key and returns the count of rows changed, 0 if no row has that key.
     */
    @Update
    abstract suspend fun update(entity: Clazz): Int

}
