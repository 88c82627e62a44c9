/*
 * Room entity for a group row whose groupUid key callers must supply.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class PersonGroup(
    @PrimaryKey
    var groupUid: Long = 0,
    var groupLct: Long = 0,
)
