/*
 * Reads pass straight through to the wrapped SiteTermsDao. insertOrUpdateList first prepares each
 * entity in place and then delegates the whole list.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import kotlinx.coroutines.flow.Flow
import com.mineza.door.util.systemTimeInMillis

class SiteTermsDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: SiteTermsDao
): SiteTermsDao() {

    override suspend fun findByUid(uid: Int): SiteTerms? {
        return _dao.findByUid(uid)
    }

    override fun findByUidAsFlow(uid: Int): Flow<SiteTerms?> {
        return _dao.findByUidAsFlow(uid)
    }

    override suspend fun findLatestByUid(uid: Int): SiteTerms? {
        return _dao.findLatestByUid(uid)
    }

    override suspend fun findByLanguage(lang: String): SiteTerms? {
        return _dao.findByLanguage(lang)
    }

    override suspend fun insertOrUpdateList(entityList: List<SiteTerms>) {
        val uidGen = _db.rootDatabase.doorPrimaryKeyManager
        entityList.forEach {

            // A uid of 0 marks a new row. For example, an entity with uid 0 gets its next id from
            // doorPrimaryKeyManager, while one with uid 5 keeps 5.
            if(it.sTermsUid == 0L) {
                it.sTermsUid = uidGen.nextIdAsync(272)
            }

            // Every entity, new or existing, gets the current time in milliseconds.
            it.sTermsLct = systemTimeInMillis()
        }
        // The list is changed in place, so the caller's objects keep the assigned uids and times.
        _dao.insertOrUpdateList(entityList)
    }


}
