/*
 * One row of getUniqueVerbsForSession, holding a single distinct verb uid.
 */
package com.mineza.lib.db.composites

import kotlinx.serialization.Serializable

@Serializable
data class VerbDescription(
    var verbUid: Long = 0,
)
