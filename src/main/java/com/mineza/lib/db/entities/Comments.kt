package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A comment on an assignment: a course comment when commentsForSubmitterUid is 0, else a private
 * comment on that submitter's work.
 */
@Entity
@Serializable
data class Comments(
    @PrimaryKey(autoGenerate = true)
    var commentsUid: Long = 0,
    var commentsText: String? = null,
    var commentsEntityUid: Long = 0,
    var commentsForSubmitterUid: Long = 0,
    var commentsFromPersonUid: Long = 0,
    var commentsDeleted: Boolean = false,
    var commentsDateTimeAdded: Long = 0,
    var commentsLct: Long = 0,
)
