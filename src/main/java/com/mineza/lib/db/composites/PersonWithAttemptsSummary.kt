/*
 * One row of findPersonsWithAttempts; each property takes the query column of the same name.
 */
package com.mineza.lib.db.composites

import kotlinx.serialization.Serializable

@Serializable
data class PersonWithAttemptsSummary(
    var personUid: Long = 0,
    var name: String? = null,
    var attempts: Int = 0,
    var maxScore: Float? = null,
    var lastAttemptTime: Long = 0,
)
