package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import io.ktor.client.HttpClient

/**
 * Repository form of ContentEntryVersionDao, which has no members: it only holds the wrapped local DAO.
 */
class ContentEntryVersionDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    private val _dao: ContentEntryVersionDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String) : ContentEntryVersionDao()
