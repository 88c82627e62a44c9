/*
 * Writes ActivityEntity rows in three ways: a batch insert that keeps stored rows, an update of
 * the trigger list only, and an insert-or-update keyed on actUid.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.ActivityEntity

@Dao
abstract class ActivityEntityDao {

    /**
     * A stored key makes that entity be skipped without error, while the rest of the list is still
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertList(list: List<ActivityEntity>)

    /**
     * Sets the event trigger list of the activity; both uids must name it.
     */
    @Query("""
        UPDATE ActivityEntity
           SET actUstadVersionEventTriggerList = :actUstadVersionEventTriggersList
         WHERE actUid = :actUid
           AND actUid = :actUid2
    """)
    /**
     * With actUid 5 and actUid2 6 no row matches, so nothing changes.
     */
    abstract suspend fun updateActivity(
        actUid: Long,
        actUstadVersionEventTriggersList: String,
        actUid2: Long,
    )

    /**
     * A new row gets actLct 0. On conflict actLct is not set, so an existing row keeps it.
     * Parameters bind by name, so the signature order need not follow the column list.
     */
    @Query("""
        INSERT INTO ActivityEntity(actUid, actUstadVersionStart, actUstadVersionEnd, actUstadVersionEventTriggerList, appTitle, appHtmlEndpoint, actLct)
        VALUES (:actUid, :actUstadVersionStart, :actUstadVersionEnd, :actUstadVersionEventTriggerList, :appTitle, :appHtmlEndpoint, 0)
            ON CONFLICT(actUid) DO UPDATE
           SET actUstadVersionStart = excluded.actUstadVersionStart,
               actUstadVersionEnd = excluded.actUstadVersionEnd,
               actUstadVersionEventTriggerList = excluded.actUstadVersionEventTriggerList,
               appTitle = excluded.appTitle,
               appHtmlEndpoint = excluded.appHtmlEndpoint
    """)
    abstract suspend fun upsertActivity(
        actUstadVersionStart: Long,
        actUstadVersionEnd: String,
        actUstadVersionEventTriggerList: String,
        appTitle: Int,
        appHtmlEndpoint: String,
        actUid: Long,
    )
}
