/*
 * Reads and writes Person rows, and filters the listing queries by what the account may see. Two
 * SQL fragments, held as string constants, are spliced into the query text when the code compiles.
 * The first lets the account see itself, or everyone once a SystemPermission row for it has the
 * PERMISSION_PERSON_VIEW bit set. The second also lets a teacher see the students of a shared
 * course while both are members at the given timestamp. The lookups by uid, the username count and
 * the writes apply no such filter.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonWithDisplayDetails
import kotlinx.coroutines.flow.Flow

/**
 * A person is visible to the account when it is the account itself, or the account holds the
 * person view permission.
 */
private const val VISIBLE_TO_ACCOUNT = """
    (Person.personUid = :accountPersonUid
     OR EXISTS(SELECT 1 FROM SystemPermission
                WHERE SystemPermission.spToPersonUid = :accountPersonUid
                  AND (SystemPermission.spPermissionsFlag & $PERMISSION_PERSON_VIEW) != 0))
"""

/**
 * As VISIBLE_TO_ACCOUNT, and also the students of the courses the account teaches, while both are
 * members at :timestamp.
 */
private const val VISIBLE_TO_ACCOUNT_AT_TIMESTAMP = """
    ($VISIBLE_TO_ACCOUNT
     OR EXISTS(SELECT 1
                 FROM Clazz
                      JOIN PersonGroupMember Teacher
                           ON Teacher.groupMemberGroupUid = Clazz.clazzTeachersPersonGroupUid
                      JOIN PersonGroupMember Student
                           ON Student.groupMemberGroupUid = Clazz.clazzStudentsPersonGroupUid
                WHERE Teacher.groupMemberPersonUid = :accountPersonUid
                  AND Student.groupMemberPersonUid = Person.personUid
                  AND Teacher.groupMemberJoined <= :timestamp
                  AND (Teacher.groupMemberLeft = 0 OR Teacher.groupMemberLeft > :timestamp)
                  AND Student.groupMemberJoined <= :timestamp
                  AND (Student.groupMemberLeft = 0 OR Student.groupMemberLeft > :timestamp)))
"""

@Dao
abstract class PersonDao {

    /**
     * Returns the new row id. The default conflict strategy aborts on a duplicate key.
     */
    @Insert
    abstract suspend fun insert(entity: Person): Long

    /**
     * Returns a plain Person despite the method name. It emits null when the person is missing or
     * not visible to the account.
     */
    @Query("SELECT Person.* FROM Person WHERE Person.personUid = :personUid AND $VISIBLE_TO_ACCOUNT")
    abstract fun findByUidWithDisplayDetailsFlow(personUid: Long, accountPersonUid: Long): Flow<Person?>

    /**
     * Skips the visibility check, unlike the lookup above.
     */
    @Query("SELECT * FROM Person WHERE personUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): Person?

    @Query("SELECT * FROM Person WHERE personUid = :uid")
    abstract fun findByUid(uid: Long): Flow<Person?>

    /**
     * A result above zero means the username is taken. It does not check whether the username is
     * valid.
     */
    @Query("SELECT COUNT(*) FROM Person WHERE username = :username")
    abstract suspend fun countUsername(username: String): Int

    /**
     * The LEFT JOIN keeps the person when no picture row exists, leaving the picture columns null.
     */
    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonPicture
                         ON PersonPicture.personPicturePersonUid = Person.personUid
         WHERE Person.personUid = :accountPersonUid
    """)
    /**
     * Null only when no Person has this uid. A person without a picture still yields a result.
     */
    abstract suspend fun findByUidWithPicture(accountPersonUid: Long): PersonAndPicture?

    /**
     * The persons visible to the account at timestamp whose names are like searchText (all when it
     * is null), less those selected and the members of excludeClazz's groups at timestamp;
     * sortOrder 1 sorts by last name, anything else by first names.
     */
    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonPicture
                         ON PersonPicture.personPicturePersonUid = Person.personUid
         WHERE $VISIBLE_TO_ACCOUNT_AT_TIMESTAMP
           AND Person.personUid NOT IN (:excludeSelected)
           AND Person.personUid NOT IN
               (SELECT PersonGroupMember.groupMemberPersonUid
                  FROM Clazz
                       JOIN PersonGroupMember
                            ON PersonGroupMember.groupMemberGroupUid IN
                               (Clazz.clazzStudentsPersonGroupUid, Clazz.clazzTeachersPersonGroupUid)
                 WHERE Clazz.clazzUid = :excludeClazz
                   AND PersonGroupMember.groupMemberJoined <= :timestamp
                   AND (PersonGroupMember.groupMemberLeft = 0
                        OR PersonGroupMember.groupMemberLeft > :timestamp))
           AND (:searchText IS NULL
                OR Person.firstNames || ' ' || Person.lastName LIKE :searchText)
         ORDER BY CASE WHEN :sortOrder = 1 THEN Person.lastName ELSE Person.firstNames END,
                  Person.personUid
    """)
    /**
     * Membership holds when joined <= timestamp and left is 0 or later than timestamp; with left
     * 100 and timestamp 100, the person is no longer counted. The caller adds wildcards to
     * searchText, which is matched against "firstNames lastName", so "%n L%" finds "Ann Lee". If
     * either name is NULL, the joined string is NULL and the row is missed. Sorting by personUid
     * after the name keeps the page order stable when names repeat.
     */
    abstract fun findPersonsWithPermissionAsPagingSource(timestamp: Long, excludeClazz: Long,
            excludeSelected: List<Long>, accountPersonUid: Long, sortOrder: Int,
            searchText: String?): PagingSource<Int, PersonWithDisplayDetails>

    /**
     * Person.* is mapped onto the PersonNames projection, and Room fills only the columns it
     * declares.
     */
    @Query("SELECT Person.* FROM Person WHERE personUid = :uid")
    abstract fun getNamesByUid(uid: Long): Flow<PersonNames?>

    /**
     * The one-shot form of getNamesByUid. It returns null when the uid is absent.
     */
    @Query("SELECT Person.* FROM Person WHERE personUid = :uid")
    abstract suspend fun getNamesByUidAsync(uid: Long): PersonNames?

    @Update
    abstract suspend fun updateList(entityList: List<Person>)

    /**
     * Uids with no row are left out, and without ORDER BY the result need not follow the order of
     * uids.
     */
    @Query("SELECT * FROM Person WHERE personUid IN (:uids)")
    abstract suspend fun findByUids(uids: List<Long>): List<Person>

    /**
     * Returns the number of rows changed, which is 0 when no Person has this primary key.
     */
    @Update
    abstract suspend fun update(entity: Person): Int

    /**
     * The number of persons visible to the account at timestamp, less those whose uids are in the
     * comma-separated excludeSelected (none when it is null).
     */
    @Query("""
        SELECT COUNT(*)
          FROM Person
         WHERE $VISIBLE_TO_ACCOUNT_AT_TIMESTAMP
           AND (:excludeSelected IS NULL
                OR ',' || :excludeSelected || ',' NOT LIKE '%,' || Person.personUid || ',%')
    """)
    /**
     * It uses the same visibility rule as the paged list but excludes no course members.
     * excludeSelected "3,17" becomes ",3,17,", and uid 17 matches '%,17,%' and is dropped. Uid 1
     * is kept, because ",1," does not occur. Uids must be separated by bare commas: with "3, 17"
     * uid 17 is not matched.
     */
    abstract suspend fun countWithPermission(timestamp: Long, excludeSelected: String?,
            accountPersonUid: Long): Int

}
