/*
 * Room entity for one activity row, keyed by actUid, which callers supply rather than SQLite
 * generating it.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class ActivityEntity(
    @PrimaryKey
    var actUid: Long = 0,
    var actUstadVersionStart: Long = 0,
    var actUstadVersionEnd: String? = null,
    var actUstadVersionEventTriggerList: String? = null,
    var appTitle: Int = 0,
    var appHtmlEndpoint: String? = null,
    var actLct: Long = 0,
)
