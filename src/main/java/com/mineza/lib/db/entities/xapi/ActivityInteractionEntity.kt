/*
 * Room entity with one row per (aieActivityUid, aieHash) pair, which is the composite primary key.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["aieActivityUid", "aieHash"])
@Serializable
data class ActivityInteractionEntity(
    var aieActivityUid: Long = 0,
    var aieHash: Long = 0,
    var aieLastMod: Long = 0,
)
