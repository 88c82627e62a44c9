package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.Person
import kotlinx.serialization.Serializable

/**
 * A person's names, read with the person's whole row so that a repository can store the row the
 * server sends.
 */
@Serializable
data class PersonNames(
    @Embedded
    var person: Person? = null,
)
