/*
 * Implements each SiteTermsDao method by calling the same method on the wrapped local DAO with
 * unchanged arguments, so queries, ordering and null results are those of the local DAO.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.SiteTerms
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

/**
 * Writes run inside a repository transaction for the "SiteTerms" table; reads go straight to the
 * local DAO.
 */
public class SiteTermsDao_Repo(
  private val _db: RoomDatabase,
  private val _repo: DoorDatabaseRepository,
  public val _dao: SiteTermsDao,
  private val _httpClient: HttpClient,
  private val _timeOffset: Long,
  private val _endpoint: String,
) : SiteTermsDao() {
  override suspend fun findByUid(uid: Int): SiteTerms? = _dao.findByUid(uid)

  /**
   * The Flow returned is the local DAO's own, so it follows changes in the local table.
   */
  override fun findByUidAsFlow(uid: Int): Flow<SiteTerms?> = _dao.findByUidAsFlow(uid)

  override suspend fun findLatestByUid(uid: Int): SiteTerms? = _dao.findLatestByUid(uid)

  override suspend fun findByLanguage(lang: String): SiteTerms? = _dao.findByLanguage(lang)

  /**
   * The whole list goes to one local upsert inside one transaction block.
   */
  override suspend fun insertOrUpdateList(entityList: List<SiteTerms>) = withDoorTransactionAsync(_repo, "SiteTerms") {
    _dao.insertOrUpdateList(entityList)
  }
}
