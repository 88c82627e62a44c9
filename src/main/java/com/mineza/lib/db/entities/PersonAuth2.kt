package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * The password of a person: pauthUid is the uid of the Person it belongs to.
 */
@Entity
@Serializable
data class PersonAuth2(
    @PrimaryKey
    var pauthUid: Long = 0,
    var pauthPassword: String? = null,
    var pauthLct: Long = 0,
)
