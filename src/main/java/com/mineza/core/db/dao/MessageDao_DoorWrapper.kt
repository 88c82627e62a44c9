package com.mineza.core.db.dao

import N2.E_2

import Q2.r_2

import com.mineza.lib.db.entities.Message

/**
 * Wrapper for MessageDao that assigns a primary key and last-changed time
 * before delegating upserts to the wrapped DAO.
 */
class MessageDao_DoorWrapper(
    private val _db: r_2,
    private val _dao: MessageDao
) : MessageDao() {


    override fun findBySearch(searchQuery: String, excludeGroupId: Long): E_2<Int, Any> {
        return _dao.findBySearch(searchQuery, excludeGroupId)
    }

    /**
     * Mutates the given entity, so the caller's object keeps the assigned uid and change time
     * after this returns.
     */
    override suspend fun upsertMessage(entity: Message) {
        val primaryKeyManager = H9.d_2.c(H9.b_2.a(_db))
        // Generate a new primary key (table 126) only when the message has none yet
        if(entity.messageUid == 0L) {
            entity.messageUid = primaryKeyManager.e(126)
        }
        // Overwritten on every upsert, so updating an existing message also refreshes its change
        // time.
        entity.messageLct = V9.f_2.a()
        _dao.upsertMessage(entity)
    }


    override fun findByRange(fromMessageUid: Long, toMessageUid: Long) : E_2<Int, Message> {
        return _dao.findByRange(fromMessageUid, toMessageUid)
    }

}
