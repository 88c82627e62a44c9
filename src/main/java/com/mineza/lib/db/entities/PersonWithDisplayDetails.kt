package com.mineza.lib.db.entities

import androidx.room.Embedded
import kotlinx.serialization.Serializable

/**
 * A person as a list shows it: with the picture, if there is one.
 */
@Serializable
data class PersonWithDisplayDetails(
    @Embedded
    var person: Person? = null,
    @Embedded
    var picture: PersonPicture? = null,
)
