/*
 * Calls the same method on the wrapped local ActivityLangMapEntryDao with unchanged arguments, so
 * the interaction check and the unchanged-value guard are those of the local queries. This class
 * only encloses the three writes in withDoorTransactionAsync on the repository.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry
import io.ktor.client.HttpClient

/**
 * Writes run inside a repository transaction for the "ActivityLangMapEntry" table; the read goes
 * straight to the local DAO.
 */
public class ActivityLangMapEntryDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: ActivityLangMapEntryDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : ActivityLangMapEntryDao() {
  override suspend fun upsert(entityList: List<ActivityLangMapEntry>) = withDoorTransactionAsync(_repo,
      "ActivityLangMapEntry") {
    _dao.upsert(entityList)
  }

  /**
   * When no interaction matches, the transaction block still runs, but the local insert writes
   * nothing.
   */
  override suspend fun insertIfInteractionExists(
    almActivityUid: Long,
    almHash: Long,
    almPropName: String?,
    almLangCode: String?,
    almValue: String?,
    almAieHash: Long,
    almLastMod: Long,
  ) = withDoorTransactionAsync(_repo, "ActivityLangMapEntry") {
    _dao.insertIfInteractionExists(almActivityUid, almHash, almPropName, almLangCode, almValue,
        almAieHash, almLastMod)
  }

  /**
   * When the stored value already equals almValue, the local update changes no row.
   */
  override suspend fun updateValue(
    almActivityUid: Long,
    almHash: Long,
    almValue: String?,
    almLastMod: Long,
  ) = withDoorTransactionAsync(_repo, "ActivityLangMapEntry") {
    _dao.updateValue(almActivityUid, almHash, almValue, almLastMod)
  }

  /**
   * Read directly, outside any transaction block.
   */
  override suspend fun findByActivityUid(activityUid: Long): List<ActivityLangMapEntry> =
      _dao.findByActivityUid(activityUid)
}
