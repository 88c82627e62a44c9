package com.mineza.lib.db.composites

import kotlinx.serialization.Serializable

@Serializable
data class PersonNames(
    var firstNames: String? = null,
    var lastName: String? = null,
)
