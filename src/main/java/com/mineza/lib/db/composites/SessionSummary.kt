/*
 * One row of findSessionsByPersonAndContent: a registration pair with its aggregated times, score
 * and completion.
 */
package com.mineza.lib.db.composites

import kotlinx.serialization.Serializable

@Serializable
data class SessionSummary(
    var registrationHi: Long = 0,
    var registrationLo: Long = 0,
    var startDate: Long = 0,
    var endDate: Long = 0,
    var maxScore: Float? = null,
    var completed: Boolean? = null,
)
