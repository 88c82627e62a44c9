package com.mineza.core.db.dao

import com.mineza.door.DoorDatabaseRepository

import io.ktor.client.HttpClient

import androidx.room.RoomDatabase

/**
 * Repository form of HolidayDao, holding the wrapped local DAO together with an endpoint string
 * and the time offset.
 */
class HolidayDao_Repo(
    private val _db: RoomDatabase,
    private val _repo: DoorDatabaseRepository,
    private val _dao: HolidayDao,
    private val _httpClient: HttpClient,
    private val _timeOffset: Long,
    private val _endpoint: String) : HolidayDao()
