package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A person's membership of a group, from groupMemberJoined until groupMemberLeft (0 while they
 * have not left).
 */
@Entity
@Serializable
data class PersonGroupMember(
    @PrimaryKey
    var groupMemberUid: Long = 0,
    var groupMemberPersonUid: Long = 0,
    var groupMemberGroupUid: Long = 0,
    var groupMemberJoined: Long = 0,
    var groupMemberLeft: Long = 0,
    var groupMemberLct: Long = 0,
)
