package com.mineza.core.db.dao

import Oc.a_2
import Q2.r_2
import com.mineza.lib.db.entities.ScopedGrant
import door.Repo
import doorrepo.withRepoTransaction

public class ScopedGrantDao_Repo(
  private val _db: r_2,
  private val _repo: Repo,
  public val _dao: ScopedGrantDao,
  private val _httpClient: a_2,
  private val _clientId: Long,
  private val _endpoint: String,
) : ScopedGrantDao() {
  /**
   * Returns the key from the wrapped upsert, which runs inside the "ScopedGrant" repository
   * transaction.
   */
  override suspend fun upsert(grant: ScopedGrant): Long = withRepoTransaction(_repo,"ScopedGrant") {
    _dao.upsert(grant)
  }
}
