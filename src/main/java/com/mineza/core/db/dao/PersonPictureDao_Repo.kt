/*
 * Routes PersonPictureDao calls through the repository. The picture data update and the insert run
 * in withDoorTransactionAsync tagged PersonPicture. The transfer status update is tagged
 * TransferJobItem. findByUid reads dao directly, and dao does the SQL in each method.
 */
package com.mineza.core.db.dao

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.flow.RepoFlowHelper
import androidx.room.RoomDatabase
import com.mineza.door.ext.withDoorTransactionAsync
import com.mineza.lib.db.entities.PersonPicture
import io.ktor.client.HttpClient

class PersonPictureDao_Repo(
    private val db: RoomDatabase,
    private val repo: DoorDatabaseRepository,
    val dao: PersonPictureDao,
    private val httpClient: HttpClient,
    private val timeOffset: Long,
    private val endpoint: String,
) : PersonPictureDao() {

    private val helper = RepoFlowHelper(repo)

    override suspend fun updatePictureData(
        uid: Long,
        uri: String,
        md5: String,
        size: Long
    ) {
        // The transaction wraps only this single dao call, and its Unit result is returned.
        return withDoorTransactionAsync(repo, "PersonPicture") {
            dao.updatePictureData(uid, uri, md5, size)
        }
    }

    /**
     * Reads only the local DAO, without withDoorTransactionAsync or any server request.
     */
    override suspend fun findByUid(uid: Long): PersonPicture? {
        return dao.findByUid(uid)
    }

    override suspend fun updateTransferStatus(picUid: Long, status: Int) {
        // This is tagged TransferJobItem rather than PersonPicture, even though the call updates a
        // picture's transfer status.
        return withDoorTransactionAsync(repo, "TransferJobItem") {
            dao.updateTransferStatus(picUid, status)
        }
    }

    override suspend fun insertPicture(picture: PersonPicture) {
        // No uid or last-changed time is set in this method before dao.insertPicture is called.
        return withDoorTransactionAsync(repo, "PersonPicture") {
            dao.insertPicture(picture)
        }
    }

}
