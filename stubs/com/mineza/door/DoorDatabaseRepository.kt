// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door

import androidx.room.RoomDatabase
import repository.RepositoryConfig

/**
 * A repository over a local database: reads ask the server at [config]'s endpoint and keep a
 * local copy in [database].
 */
interface DoorDatabaseRepository {

    val config: RepositoryConfig

    val database: RoomDatabase

}
