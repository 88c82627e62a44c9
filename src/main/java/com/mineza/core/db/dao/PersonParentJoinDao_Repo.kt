/*
 * Hands each write's argument unchanged to the same method on the wrapped local
 * PersonParentJoinDao, enclosed in withDoorTransactionAsync on the repository.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.PersonParentJoin
import io.ktor.client.HttpClient

/**
 * Writes run inside a repository transaction for the "PersonParentJoin" table.
 */
public class PersonParentJoinDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: PersonParentJoinDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : PersonParentJoinDao() {
  override suspend fun insert(entity: PersonParentJoin) = withDoorTransactionAsync(_repo, "PersonParentJoin") {
    _dao.insert(entity)
  }

  /**
   * The whole list goes to one local insertList call, so it shares one transaction block rather
   * than one block per entity.
   */
  override suspend fun insertList(list: List<PersonParentJoin>) = withDoorTransactionAsync(_repo, "PersonParentJoin") {
    _dao.insertList(list)
  }

  override suspend fun update(entity: PersonParentJoin) = withDoorTransactionAsync(_repo, "PersonParentJoin") {
    _dao.update(entity)
  }
}
