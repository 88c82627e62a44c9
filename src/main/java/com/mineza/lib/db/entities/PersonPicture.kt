/*
 * Room entity for the picture of personPicturePersonUid: its personPictureUri, its MD5 text and
 * size, and personPictureTransferStatus. The personPictureUid key is supplied, not generated.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class PersonPicture(
    @PrimaryKey
    var personPictureUid: Long = 0,
    var personPicturePersonUid: Long = 0,
    var personPictureUri: String? = null,
    var personPictureMd5: String? = null,
    var personPictureSize: Long = 0,
    var personPictureTransferStatus: Int = 0,
    var personPictureLct: Long = 0,
)
