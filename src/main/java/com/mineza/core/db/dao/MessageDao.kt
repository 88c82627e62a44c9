/*
 * Runs paged searches and range reads over Message rows, and writes them by upsert.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.mineza.lib.db.entities.Message

@Dao
abstract class MessageDao {

    /**
     * The messages whose text is like searchQuery, but those sent to the excluded group.
     */
    @Query("""
        SELECT * FROM Message
         WHERE messageText LIKE :searchQuery
           AND messageToGroupUid != :excludeGroupId
         ORDER BY messageLct DESC
    """)
    /**
     * LIKE is given searchQuery as it is, so the caller adds wildcards: "%hi%" finds "oh hi",
     * while "hi" matches only the whole text "hi". Rows whose messageToGroupUid is NULL are
     * dropped too, since != against NULL is never true.
     */
    abstract fun findBySearch(searchQuery: String, excludeGroupId: Long): PagingSource<Int, Message>

    /**
     * Inserts the row, or updates the existing row that has the same primary key.
     */
    @Upsert
    abstract suspend fun upsertMessage(entity: Message)

    @Query("""
        SELECT * FROM Message
         WHERE messageUid BETWEEN :fromMessageUid AND :toMessageUid
         ORDER BY messageUid
    """)
    /**
     * BETWEEN includes both ends, so 5 and 8 give uids 5, 6, 7 and 8 in ascending order. A from
     * above to gives nothing.
     */
    abstract fun findByRange(fromMessageUid: Long, toMessageUid: Long): PagingSource<Int, Message>

}
