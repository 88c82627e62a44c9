package com.mineza.core.db.dao

import androidx.paging.PagingSource
import com.mineza.lib.db.composites.ClazzInviteAndClazz
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone
import com.mineza.lib.db.entities.ClazzInvite
import kotlinx.coroutines.flow.Flow

abstract class ClazzInviteDao {

    abstract suspend fun findInviteWithTimeZoneByToken(inviteToken: String): ClazzInviteWithTimeZone?

    abstract fun findInviteAndClazzByToken(inviteToken: String): Flow<ClazzInviteAndClazz?>

    abstract fun findActiveInvites(personUid: Long, clazzUid: Long, now: Long): PagingSource<Int, ClazzInvite>

    abstract suspend fun updateStatusByContact(contact: String): Int

    abstract suspend fun updateInviteStatus(status: Int, inviteUid: Long, lct: Long)
}
