package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import io.ktor.client.HttpClient

/**
 * Repository form of OfflineItemDao, which has no members: it only holds the wrapped local DAO.
 */
class OfflineItemDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    private val _dao: OfflineItemDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String) : OfflineItemDao()
