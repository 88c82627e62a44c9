package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Permissions a person holds across the whole system: spPermissionsFlag is a set of bits.
 */
@Entity
@Serializable
data class SystemPermission(
    @PrimaryKey(autoGenerate = true)
    var spUid: Long = 0,
    var spToPersonUid: Long = 0,
    var spPermissionsFlag: Long = 0,
    var spLct: Long = 0,
)
