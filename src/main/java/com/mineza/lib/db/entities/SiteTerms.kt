/*
 * Room entity for site terms in one sTermsLang, keyed by sTermsUid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class SiteTerms(
    @PrimaryKey
    var sTermsUid: Long = 0,
    var sTermsLang: String? = null,
    var sTermsLct: Long = 0,
)
