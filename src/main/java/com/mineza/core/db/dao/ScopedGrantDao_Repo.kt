/*
 * Wraps the scoped-grant upsert in a repository transaction tagged ScopedGrant, and the delegate
 * does the write.
 */
package com.mineza.core.db.dao

import io.ktor.client.HttpClient
import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.ScopedGrant
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync

public class ScopedGrantDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: ScopedGrantDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : ScopedGrantDao() {
  /**
   * The Long returned is whatever the wrapped DAO's upsert returns from inside the transaction
   * block.
   */
  override suspend fun upsert(grant: ScopedGrant): Long = withDoorTransactionAsync(_repo,"ScopedGrant") {
    _dao.upsert(grant)
  }
}
