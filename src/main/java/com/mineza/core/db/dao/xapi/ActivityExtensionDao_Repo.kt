/*
 * Forwards insertList to the wrapped ActivityExtensionDao inside withDoorTransactionAsync, passing
 * _repo and the table name "ActivityExtensionEntity". The list is passed on as given, and the
 * delegate's result is returned.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity
import io.ktor.client.HttpClient

public class ActivityExtensionDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    public val _dao: ActivityExtensionDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String
) : ActivityExtensionDao() {
  public override suspend fun insertList(list: List<ActivityExtensionEntity>): Unit {
    return withDoorTransactionAsync(_repo, "ActivityExtensionEntity") {
      _dao.insertList(list)
    }
  }
}
