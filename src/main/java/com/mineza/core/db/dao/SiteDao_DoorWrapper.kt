/*
 * Prepares sites for the wrapped DAO: upsert fills in a missing key and the change time, and
 * update only refreshes the time. Every other method, including insertSite and updateSite,
 * forwards to the delegate without touching the site.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.Site
import com.mineza.door.ext.rootDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.util.systemTimeInMillis
import kotlinx.coroutines.flow.Flow

public class SiteDao_DoorWrapper(
  private val _db: RoomDatabase,
  private val _dao: SiteDao,
) : SiteDao() {
  override suspend fun findSite(): Site? = _dao.findSite()

  override suspend fun upsert(site: Site): Long {
    val _ustadUidAlloc = _db.rootDatabase.doorPrimaryKeyManager
    // A site without a primary key gets a newly allocated one
    if(site.siteUid == 0L) {
      site.siteUid = _ustadUidAlloc.nextIdAsync(189)
    }
    site.siteLct = systemTimeInMillis()
    _dao.upsert(site)
    // The returned uid is the one held by the site object, allocated above if it was zero.
    return site.siteUid
  }

  override suspend fun update(site: Site): Unit {
    // The uid is left as given, and only the timestamp is refreshed before the delegate writes the
    // site.
    site.siteLct = systemTimeInMillis()
    _dao.update(site)
  }

  override fun liveSite(): Flow<Site?> = _dao.liveSite()

  override suspend fun findLatestSite(): Site? = _dao.findLatestSite()

  override fun getSiteAsFlow(): Flow<Site?> = _dao.getSiteAsFlow()

  override suspend fun getSiteAsync(): Site? = _dao.getSiteAsync()

  override suspend fun getSiteGuid(): String = _dao.getSiteGuid()

  override suspend fun insertSite(site: Site): Long = _dao.insertSite(site)

  override suspend fun updateSite(site: Site): Unit = _dao.updateSite(site)
}
