/*
 * Holds a database, a repository, a DAO, an HTTP client, a time offset and an endpoint, but
 * declares no body of its own.
 */
package com.mineza.core.db.dao

import com.mineza.door.DoorDatabaseRepository
import androidx.room.RoomDatabase
import io.ktor.client.HttpClient

class ReportDao_Repo(
    private val db: RoomDatabase,
    private val repo: DoorDatabaseRepository,
    private val dao: ReportDao,
    private val httpClient: HttpClient,
    private val timeOffset: Long,
    private val endpoint: String,
)  : ReportDao()
