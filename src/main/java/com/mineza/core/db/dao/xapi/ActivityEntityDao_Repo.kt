/*
 * Repository-side ActivityEntityDao that hands each of its three operations to _dao, running each
 * call in a block given to withDoorTransactionAsync along with _repo and the table name
 * "ActivityEntity". It makes no data changes of its own, and results come straight from the
 * delegate.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.xapi.ActivityEntity
import io.ktor.client.HttpClient

public class ActivityEntityDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    public val _dao: ActivityEntityDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String
) : ActivityEntityDao() {
  public override suspend fun insertList(list: List<ActivityEntity>): Unit {
    // All three methods pass the same "ActivityEntity" string, so renaming the table means
    // changing each one.
    return withDoorTransactionAsync(_repo, "ActivityEntity") {
      _dao.insertList(list)
    }
  }

  public override suspend fun updateActivity(
    actUid: Long,
    actUstadVersionEventTriggersList: String,
    actUid2: Long
  ): Unit {
    return withDoorTransactionAsync(_repo, "ActivityEntity") {
      _dao.updateActivity(actUid,actUstadVersionEventTriggersList,actUid2)
    }
  }

  public override suspend fun upsertActivity(
    actUstadVersionStart: Long,
    actUstadVersionEnd: String,
    actUstadVersionEventTriggerList: String,
    appTitle: Int,
    appHtmlEndpoint: String,
    actUid: Long
  ): Unit {
    return withDoorTransactionAsync(_repo, "ActivityEntity") {
      // The arguments follow the parameter order exactly. Three of the parameters are Strings, so
      // swapping any two of them would still compile.
      _dao.upsertActivity(actUstadVersionStart,actUstadVersionEnd,actUstadVersionEventTriggerList,appTitle,appHtmlEndpoint,actUid)
    }
  }
}
