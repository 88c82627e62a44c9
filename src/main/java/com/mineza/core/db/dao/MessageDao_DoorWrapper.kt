package com.mineza.core.db.dao

import androidx.paging.PagingSource

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis

import com.mineza.lib.db.entities.Message

/**
 * Wrapper for MessageDao that assigns a primary key and last-changed time
 * before delegating upserts to the wrapped DAO.
 */
class MessageDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: MessageDao
) : MessageDao() {


    override fun findBySearch(searchQuery: String, excludeGroupId: Long): PagingSource<Int, Message> {
        return _dao.findBySearch(searchQuery, excludeGroupId)
    }

    /**
     * Mutates the given entity, so the caller's object keeps the assigned uid and change time
     * after this returns.
     */
    override suspend fun upsertMessage(entity: Message) {
        val primaryKeyManager = _db.rootDatabase.doorPrimaryKeyManager
        // Generate a new primary key (table 126) only when the message has none yet
        if(entity.messageUid == 0L) {
            entity.messageUid = primaryKeyManager.nextIdAsync(126)
        }
        // Overwritten on every upsert, so updating an existing message also refreshes its change
        // time.
        entity.messageLct = systemTimeInMillis()
        _dao.upsertMessage(entity)
    }


    override fun findByRange(fromMessageUid: Long, toMessageUid: Long) : PagingSource<Int, Message> {
        return _dao.findByRange(fromMessageUid, toMessageUid)
    }

}
