/*
 * Room entity with one row per (aeeActivityUid, aeeKeyHash) pair, which is the composite primary
 * key.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["aeeActivityUid", "aeeKeyHash"])
@Serializable
data class ActivityExtensionEntity(
    var aeeActivityUid: Long = 0,
    var aeeKeyHash: Long = 0,
    var aeeLastMod: Long = 0,
)
