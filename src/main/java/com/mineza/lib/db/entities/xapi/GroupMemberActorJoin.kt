/*
 * Room entity joining a group actor to a member actor; each (group, member) pair can be stored
 * only once.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["gmajGroupActorUid", "gmajMemberActorUid"])
@Serializable
data class GroupMemberActorJoin(
    var gmajGroupActorUid: Long = 0,
    var gmajMemberActorUid: Long = 0,
    var gmajLastMod: Long = 0,
)
