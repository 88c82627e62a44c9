/*
 * Room entity holding only sgUid and sgLct, keyed by sgUid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class ScopedGrant(
    @PrimaryKey
    var sgUid: Long = 0,
    var sgLct: Long = 0,
)
