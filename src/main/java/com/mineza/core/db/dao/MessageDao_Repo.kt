/*
 * Stands in for MessageDao, holding the local DAO it forwards every call to. The two paged reads
 * return the wrapped DAO's PagingSource unchanged. The single write goes through
 * withDoorTransactionAsync with the repository and the table name.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.Message
import io.ktor.client.HttpClient

/**
 * Writes run inside a repository transaction for the "Message" table; reads go straight to the
 * local DAO.
 */
public class MessageDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: MessageDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : MessageDao() {
  /**
   * The same PagingSource the local query builds, with both arguments passed through unchanged.
   */
  override fun findBySearch(searchQuery: String, excludeGroupId: Long): PagingSource<Int, Message> = _dao.findBySearch(searchQuery, excludeGroupId)

  /**
   * The table name given here is "Message", the table the upsert writes. Whatever the block
   * returns is this method's result.
   */
  override suspend fun upsertMessage(entity: Message) = withDoorTransactionAsync(_repo, "Message") {
    _dao.upsertMessage(entity)
  }

  /**
   * A plain pass-through, so the inclusive range rule of the local query holds here as well.
   */
  override fun findByRange(fromMessageUid: Long, toMessageUid: Long): PagingSource<Int, Message> = _dao.findByRange(fromMessageUid, toMessageUid)
}
