package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Leaving casUid at 0 makes Room generate the key when the row is inserted.
 */
@Entity
@Serializable
data class CourseAssignmentSubmission(
    @PrimaryKey(autoGenerate = true)
    var casUid: Long = 0,
    var casAssignmentUid: Long = 0,
    var casSubmitterUid: Long = 0,
    var casSubmitterPersonUid: Long = 0,
    var casText: String? = null,
    var casTimestamp: Long = 0,
)
