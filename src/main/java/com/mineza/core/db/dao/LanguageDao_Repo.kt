package com.mineza.core.db.dao

import com.mineza.door.DoorDatabaseRepository

import io.ktor.client.HttpClient

import androidx.room.RoomDatabase

/**
 * Repository form of LanguageDao, holding the wrapped local DAO together with an endpoint string
 * and the time offset.
 */
class LanguageDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    private val _dao: LanguageDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String) : LanguageDao()
