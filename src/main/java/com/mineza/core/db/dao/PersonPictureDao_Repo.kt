package com.mineza.core.db.dao

import E9.d_2
import J9.a_2
import Q2.r_2
import R9.j
import com.mineza.lib.db.entities.PersonPicture
import io.ktor.client.HttpClient

class PersonPictureDao_Repo(
    private val db: r_2,
    private val repo: d_2,
    val dao: PersonPictureDao,
    private val httpClient: HttpClient,
    private val uid: Long,
    private val endpoint: String,
) : PersonPictureDao() {

    private val helper = a_2(repo)

    override suspend fun updatePictureData(
        uid: Long,
        uri: String,
        md5: String,
        size: Long
    ) {
        return repo.j("PersonPicture") {
            dao.updatePictureData(uid, uri, md5, size)
        }
    }

    /**
     * Reads only the local DAO, without repo.j or any server request.
     */
    override suspend fun findByUid(uid: Long): PersonPicture? {
        return dao.findByUid(uid)
    }

    override suspend fun updateTransferStatus(picUid: Long, status: Int) {
        // This write is tagged "TransferJobItem" rather than "PersonPicture", unlike the other
        // writes in this class.
        return repo.j("TransferJobItem") {
            dao.updateTransferStatus(picUid, status)
        }
    }

    override suspend fun insertPicture(picture: PersonPicture) {
        return repo.j("PersonPicture") {
            dao.insertPicture(picture)
        }
    }

}
