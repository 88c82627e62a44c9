// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door

import androidx.room.RoomDatabase

/**
 * A database that wraps another one (e.g. to stamp keys and change times): its `rootDatabase` is
 * the root of [realDatabase].
 */
interface DoorDatabaseWrapper {

    val realDatabase: RoomDatabase

}
