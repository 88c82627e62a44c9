/*
 * Room entity for the text values of an activity: one almeValue per (almeActivityUid, almeHash)
 * key, with its language code and property name.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["almeActivityUid", "almeHash"])
@Serializable
data class ActivityLangMapEntry(
    var almeActivityUid: Long = 0,
    var almeHash: Long = 0,
    var almeLangCode: String? = null,
    var almePropName: String? = null,
    var almeValue: String? = null,
    var almeAieHash: Long = 0,
    var almeLastMod: Long = 0,
)
