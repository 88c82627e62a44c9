// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.ext

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Hands out new primary keys for the tables of one root database. Keys come from one counter
 * started at the time of creation (in microsecond steps), so they are distinct across tables and
 * larger than the keys handed out before, unless more than 1000 were drawn per millisecond.
 */
class DoorPrimaryKeyManager {

    private val lastId = AtomicLong(systemTimeInMillis() * 1000)

    @Suppress("UNUSED_PARAMETER", "RedundantSuspendModifier")
    suspend fun nextIdAsync(tableId: Int): Long = lastId.incrementAndGet()

}

private val primaryKeyManagers = WeakHashMap<RoomDatabase, DoorPrimaryKeyManager>()

/**
 * The key manager of this database's root database.
 */
val RoomDatabase.doorPrimaryKeyManager: DoorPrimaryKeyManager
    get() = synchronized(primaryKeyManagers) {
        primaryKeyManagers.getOrPut(rootDatabase) { DoorPrimaryKeyManager() }
    }
