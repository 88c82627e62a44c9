package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.PersonGroup
import io.ktor.client.HttpClient

class PersonGroupDao_Repo(
    private val db: RoomDatabase,
    private val repo: DoorDatabaseRepository,
    private val dao: PersonGroupDao,
    private val httpClient: HttpClient,
    private val timeOffset: Long,
    private val endpoint: String
): PersonGroupDao() {

    override suspend fun insert(entity: PersonGroup): Long {
        return insertGroup(entity)
    }

    /**
     * This goes through withDoorTransactionAsync for the "PersonGroup" table and does not assign
     * groupUid or set groupLct itself.
     */
    suspend fun insertGroup(group: PersonGroup): Long {
        return withDoorTransactionAsync(repo, "PersonGroup") {
            dao.insert(group)
        }
    }

}
