/*
 * Wraps PersonPictureDao so that each insert gets a primary key and a last-changed time before it
 * reaches dao. The updates and the lookup pass straight through unchanged.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.PersonPicture

class PersonPictureDao_DoorWrapper(
    private val db: RoomDatabase,
    private val dao: PersonPictureDao,
): PersonPictureDao() {

    override suspend fun updatePictureData(
        uid: Long,
        uri: String,
        md5: String,
        size: Long
    ) {
        return dao.updatePictureData(uid, uri, md5, size)
    }

    override suspend fun findByUid(uid: Long): PersonPicture? {
        return dao.findByUid(uid)
    }

    override suspend fun updateTransferStatus(picUid: Long, status: Int) {
        return dao.updateTransferStatus(picUid, status)
    }

    override suspend fun insertPicture(picture: PersonPicture) {
        val pkManager = db.rootDatabase.doorPrimaryKeyManager
        // Only a uid of zero counts as unset, so a uid the caller supplies is kept.
        if(picture.personPictureUid == 0L) {
            // The new key comes from the root database's primary key manager.
            picture.personPictureUid = pkManager.nextIdAsync(50)
        }
        // This is overwritten on every insert, even when the uid was already set.
        picture.personPictureLct = systemTimeInMillis()

        return dao.insertPicture(picture)
    }

}
