/*
 * Room entity holding a schedule's active flag and its last change time; callers supply
 * scheduleUid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class Schedule(
    @PrimaryKey
    var scheduleUid: Long = 0,
    var scheduleActive: Boolean = false,
    var scheduleLastChangedTime: Long = 0,
)
