package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class PersonGroupMember(
    @PrimaryKey
    var groupMemberUid: Long = 0,
    var groupMemberPersonUid: Long = 0,
    var groupMemberGroupUid: Long = 0,
    var groupMemberLct: Long = 0,
)
