/*
 * Serializable Room entity whose columns PersonNames and PersonWithDisplayDetails embed.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A personUid of 0 lets Room assign one on insert.
 */
@Entity
@Serializable
data class Person(
    @PrimaryKey(autoGenerate = true)
    var personUid: Long = 0,
    var username: String? = null,
    var firstNames: String? = null,
    var lastName: String? = null,
)
