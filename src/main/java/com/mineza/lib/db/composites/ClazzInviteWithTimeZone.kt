/*
 * Carries a ClazzInvite with a timeZone column read in the same query row.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzInvite
import kotlinx.serialization.Serializable

@Serializable
data class ClazzInviteWithTimeZone(
    @Embedded
    var clazzInvite: ClazzInvite? = null,
    var timeZone: String? = null,
)
