// Small stand-in for the repository support library ("door"), which can't be had here.
package repository

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis

/**
 * The repository's time: the system time plus the configured timeOffset.
 */
@Suppress("UNUSED_PARAMETER")
class RepositoryClock(db: RoomDatabase, private val config: RepositoryConfig) {

    fun now(): Long = systemTimeInMillis() + config.timeOffset

}
