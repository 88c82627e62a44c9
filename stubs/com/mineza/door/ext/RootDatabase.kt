// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.ext

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.DoorDatabaseWrapper

/**
 * The Room database that holds the data: a repository's root is its database's root, a wrapper's
 * root is its wrapped database's root, any other database is its own root.
 */
val RoomDatabase.rootDatabase: RoomDatabase
    get() = when(this) {
        is DoorDatabaseRepository -> database.rootDatabase
        is DoorDatabaseWrapper -> realDatabase.rootDatabase
        else -> this
    }
