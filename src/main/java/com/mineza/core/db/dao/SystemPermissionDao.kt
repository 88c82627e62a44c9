/*
 * Reads spPermissionsFlag as a bit set. Each check ANDs a person's flags with the asked mask and
 * compares the result to the mask inside EXISTS, so it yields a boolean that is false when the
 * person has no rows. Checks come as suspend calls or as Flows that re-emit when the table
 * changes.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.Flow

/**
 * The SystemPermission.spPermissionsFlag bit that lets a person view other persons.
 */
const val PERMISSION_PERSON_VIEW = 1L

/**
 * The SystemPermission.spPermissionsFlag bit that lets a person edit other persons.
 */
const val PERMISSION_PERSON_EDIT = 2L

/**
 * A person holds a permission when one of their SystemPermission rows has all its bits.
 */
@Dao
abstract class SystemPermissionDao {

    /**
     * Looks up by the row's own key, not by the person that the other queries match.
     */
    @Query("SELECT * FROM SystemPermission WHERE spUid = :uid")
    abstract suspend fun findByUid(uid: Long): SystemPermission?

    @Query("SELECT * FROM SystemPermission WHERE spToPersonUid = :accountPersonUid")
    abstract fun findByPersonUidAsFlow(accountPersonUid: Long): Flow<List<SystemPermission>>

    /**
     * A person may view and edit themselves; other persons only with both person bits.
     */
    @Query("""
        SELECT :accountPersonUid = :otherPersonUid
               OR EXISTS(SELECT 1 FROM SystemPermission
                          WHERE spToPersonUid = :accountPersonUid
                            AND (spPermissionsFlag & ${PERMISSION_PERSON_VIEW + PERMISSION_PERSON_EDIT})
                                = ${PERMISSION_PERSON_VIEW + PERMISSION_PERSON_EDIT})
    """)
    /**
     * The summed mask is 3: a row flagged 7 passes (7 & 3 = 3), and one flagged 1 fails (1 & 3 =
     * 1). With equal uids the result is true whatever the table holds.
     */
    abstract fun personHasEditAndViewPermissionForPersonAsFlow(accountPersonUid: Long,
            otherPersonUid: Long): Flow<Boolean>

    /**
     * A mask of 3 needs both bits in one row, so rows flagged 1 and 2 separately give false; a
     * mask of 0 gives true for any person with a row.
     */
    @Query("""
        SELECT EXISTS(SELECT 1 FROM SystemPermission
                       WHERE spToPersonUid = :accountPersonUid
                         AND (spPermissionsFlag & :permission) = :permission)
    """)
    abstract suspend fun personHasSystemPermission(accountPersonUid: Long, permission: Long): Boolean

    @Query("""
        SELECT EXISTS(SELECT 1 FROM SystemPermission
                       WHERE spToPersonUid = :accountPersonUid
                         AND (spPermissionsFlag & :permission) = :permission)
    """)
    abstract fun personHasSystemPermissionAsFlow(accountPersonUid: Long, permission: Long): Flow<Boolean>

    /**
     * The SELECT has no FROM, so it always yields one row of two 0-or-1 columns named for
     * PermissionPair. Each mask is tested on its own, so the two may be met by different rows.
     */
    @Query("""
        SELECT EXISTS(SELECT 1 FROM SystemPermission
                       WHERE spToPersonUid = :accountPersonUid
                         AND (spPermissionsFlag & :firstPermission) = :firstPermission)
               AS firstPermission,
               EXISTS(SELECT 1 FROM SystemPermission
                       WHERE spToPersonUid = :accountPersonUid
                         AND (spPermissionsFlag & :secondPermission) = :secondPermission)
               AS secondPermission
    """)
    abstract suspend fun personHasSystemPermissionPair(accountPersonUid: Long, firstPermission: Long,
            secondPermission: Long): PermissionPair?

    @Query("""
        SELECT EXISTS(SELECT 1 FROM SystemPermission
                       WHERE spToPersonUid = :accountPersonUid
                         AND (spPermissionsFlag & :firstPermission) = :firstPermission)
               AS firstPermission,
               EXISTS(SELECT 1 FROM SystemPermission
                       WHERE spToPersonUid = :accountPersonUid
                         AND (spPermissionsFlag & :secondPermission) = :secondPermission)
               AS secondPermission
    """)
    abstract fun personHasSystemPermissionPairAsFlow(accountPersonUid: Long, firstPermission: Long,
            secondPermission: Long): Flow<PermissionPair?>

    @Upsert
    abstract suspend fun upsert(entity: SystemPermission)

}
