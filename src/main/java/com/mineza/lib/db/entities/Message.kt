package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A message sent to a group of persons.
 */
@Entity
@Serializable
data class Message(
    @PrimaryKey
    var messageUid: Long = 0,
    var messageToGroupUid: Long = 0,
    var messageText: String? = null,
    var messageLct: Long = 0,
)
