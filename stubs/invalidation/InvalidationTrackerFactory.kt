// Small stand-in for the repository support library ("door"), which can't be had here.
package invalidation

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import com.mineza.door.ext.rootDatabase

object InvalidationTrackerFactory {

    /**
     * The tracker of the Room database at the root of [db], so that a repository or wrapper sees
     * the changes of the database it stands on.
     */
    fun create(db: RoomDatabase): InvalidationTracker = db.rootDatabase.invalidationTracker

}
