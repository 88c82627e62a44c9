package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A ciUid of 0 lets Room assign the key on insert; the other columns default to 0 or null.
 */
@Entity
@Serializable
data class ClazzInvite(
    @PrimaryKey(autoGenerate = true)
    var ciUid: Long = 0,
    var ciPersonUid: Long = 0,
    var ciRoleId: Long = 0,
    var ciClazzUid: Long = 0,
    var inviteType: Int = 0,
    var inviteContact: String? = null,
    var inviteToken: String? = null,
    var inviteStatus: Int = 0,
    var inviteExpire: Long = 0,
    var inviteLct: Long = 0,
)
