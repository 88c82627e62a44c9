/*
 * Room entity for a stored state, keyed by (seActorUid, seHash). Unlike in StatementEntity, the
 * registration pair here is nullable, and seDeleted is a flag kept on the row.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["seActorUid", "seHash"])
@Serializable
data class StateEntity(
    var seActorUid: Long = 0,
    var seHash: Long = 0,
    var seActivityUid: Long = 0,
    var seRegistrationHi: Long? = null,
    var seRegistrationLo: Long? = null,
    var seStateId: String? = null,
    var seLastMod: Long = 0,
    var seDeleted: Boolean = false,
)
