/*
 * Stands in for PersonGroupMemberDao and forwards its only write to the wrapped local DAO. The
 * wrapped DAO is public, so callers can reach the local DAO directly. The repository, not the
 * database, is what the transaction helper receives.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.PersonGroupMember
import io.ktor.client.HttpClient

/**
 * Writes run inside a repository transaction for the "PersonGroupMember" table.
 */
public class PersonGroupMemberDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: PersonGroupMemberDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : PersonGroupMemberDao() {
  /**
   * The row id from the wrapped insert is what the transaction block returns, and it becomes this
   * method's result.
   */
  override suspend fun insert(entity: PersonGroupMember): Long = withDoorTransactionAsync(_repo, "PersonGroupMember") {
    _dao.insert(entity)
  }
}
