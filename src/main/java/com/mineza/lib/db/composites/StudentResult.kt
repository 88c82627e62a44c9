/*
 * One row of findStatusForStudentsInClazzAsFlow, aggregated over one student's statements for one
 * content entry.
 */
package com.mineza.lib.db.composites

import kotlinx.serialization.Serializable

@Serializable
data class StudentResult(
    var personUid: Long = 0,
    var contentEntryUid: Long = 0,
    var completed: Boolean? = null,
    var success: Boolean? = null,
    var scoreScaled: Float? = null,
)
