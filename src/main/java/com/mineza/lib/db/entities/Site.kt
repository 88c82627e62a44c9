/*
 * Room entity for a site, with the siteUid key, siteGuid text and siteLct.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class Site(
    @PrimaryKey
    var siteUid: Long = 0,
    var siteGuid: String? = null,
    var siteLct: Long = 0,
)
