package com.mineza.core.db.dao

import Q2.r_2
import com.mineza.lib.db.entities.Site
import doordb.rootDatabaseOf
import doordb.uidAllocatorFor
import doorutil.systemTimeMillis
import ee.g_2

public class SiteDao_DoorWrapper(
  private val _db: r_2,
  private val _dao: SiteDao,
) : SiteDao() {
  override suspend fun findSite(): Site? = _dao.findSite()

  override suspend fun upsert(site: Site): Long {
    val _ustadUidAlloc = uidAllocatorFor(rootDatabaseOf(_db))
    // A site without a primary key gets a newly allocated one
    if(site.siteUid == 0L) {
      site.siteUid = _ustadUidAlloc.nextUid(189)
    }
    site.siteLct = systemTimeMillis()
    _dao.upsert(site)
    // Returns the stored key, including one just allocated.
    return site.siteUid
  }

  /**
   * Only the change time is set here; no key is allocated, so a site with key 0 is passed on as it
   * is.
   */
  override suspend fun update(site: Site): Unit {
    site.siteLct = systemTimeMillis()
    _dao.update(site)
  }

  override fun liveSite(): g_2<Site?> = _dao.liveSite()

  override suspend fun findLatestSite(): Site? = _dao.findLatestSite()
}
