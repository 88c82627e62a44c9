/*
 * Adds PersonPicture rows and changes them in place by uid: the uri, md5 and size are rewritten
 * together in one update, and the transfer status is set separately.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.PersonPicture

@Dao
abstract class PersonPictureDao {

    @Query("""
        UPDATE PersonPicture
           SET personPictureUri = :uri, personPictureMd5 = :md5, personPictureSize = :size
         WHERE personPictureUid = :uid
    """)
    abstract suspend fun updatePictureData(
        uid: Long,
        uri: String,
        md5: String,
        size: Long
    )

    /**
     * Returns null when no row has the uid; the two updates likewise touch nothing then.
     */
    @Query("SELECT * FROM PersonPicture WHERE personPictureUid = :uid")
    abstract suspend fun findByUid(uid: Long): PersonPicture?

    @Query("UPDATE PersonPicture SET personPictureTransferStatus = :status WHERE personPictureUid = :picUid")
    abstract suspend fun updateTransferStatus(picUid: Long, status: Int)

    @Insert
    abstract suspend fun insertPicture(picture: PersonPicture)

}
