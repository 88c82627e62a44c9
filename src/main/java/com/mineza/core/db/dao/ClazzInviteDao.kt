/*
 * Queries and updates ClazzInvite rows, found by token, by person and course, or by contact. The
 * token reads come back as composites joined with the invite's course. The two updates change the
 * status column, and one also sets the last-change time.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.mineza.lib.db.composites.ClazzInviteAndClazz
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone
import com.mineza.lib.db.entities.ClazzInvite
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ClazzInviteDao {

    /**
     * The LEFT JOIN keeps an invite whose course row is missing, and its time zone then falls back
     * to 'UTC'.
     */
    @Query("""
    SELECT ClazzInvite.*, 
           COALESCE(Clazz.clazzTimeZone, 'UTC') AS timeZone
      FROM ClazzInvite
           LEFT JOIN Clazz 
                     ON Clazz.clazzUid = ClazzInvite.ciClazzUid
     WHERE ClazzInvite.inviteToken = :inviteToken
""")
    abstract suspend fun findInviteWithTimeZoneByToken(inviteToken: String): ClazzInviteWithTimeZone?

    @Query("""
    SELECT ClazzInvite.*, Clazz.*
      FROM ClazzInvite
           JOIN Clazz 
                ON Clazz.clazzUid = ClazzInvite.ciClazzUid
     WHERE ClazzInvite.inviteToken = :inviteToken
    """)
    /**
     * Inner JOIN: an invite without its course emits null, unlike the time-zone lookup.
     */
    abstract fun findInviteAndClazzByToken(inviteToken: String): Flow<ClazzInviteAndClazz?>

    @Query("""SELECT * FROM ClazzInvite 
                 WHERE ciPersonUid = :personUid AND ciClazzUid = :clazzUid 
              AND inviteExpire > :now AND inviteStatus = 0""")
    /**
     * Active means status 0 and an expiry strictly after now.
     */
    abstract fun findActiveInvites(personUid: Long, clazzUid: Long, now: Long): PagingSource<Int, ClazzInvite>

    @Query("""
        UPDATE ClazzInvite 
          SET inviteStatus = 3
        WHERE inviteContact = :contact""")
    /**
     * Sets status 3 on every invite for the contact, whatever its current status, leaves inviteLct
     * as it was, and returns the row count.
     */
    abstract suspend fun updateStatusByContact(contact: String): Int

    @Query("""
        UPDATE ClazzInvite 
           SET inviteStatus = :status,
               inviteLct = :lct
         WHERE ClazzInvite.ciUid =:inviteUid
    """)
    abstract suspend fun updateInviteStatus(status: Int, inviteUid: Long, lct: Long)
}
