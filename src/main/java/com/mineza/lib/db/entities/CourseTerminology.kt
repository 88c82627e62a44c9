package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * The terminology a course names in clazzTerminologyUid.
 */
@Entity
@Serializable
data class CourseTerminology(
    @PrimaryKey
    var ctUid: Long = 0,
    var ctTitle: String? = null,
)
