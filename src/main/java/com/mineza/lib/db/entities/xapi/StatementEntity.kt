/*
 * Room entity for one statement, keyed by the pair (statementIdHi, statementIdLo). StatementDao
 * groups statements into sessions by contextRegistrationHi/Lo; the result columns are nullable, so
 * its MAX aggregates skip statements that record no result.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["statementIdHi", "statementIdLo"])
@Serializable
data class StatementEntity(
    var statementIdHi: Long = 0,
    var statementIdLo: Long = 0,
    var statementActorUid: Long = 0,
    var statementActorPersonUid: Long = 0,
    var statementVerbUid: Long = 0,
    var statementContentEntryUid: Long = 0,
    var statementClazzUid: Long = 0,
    var contextRegistrationHi: Long = 0,
    var contextRegistrationLo: Long = 0,
    var resultScoreScaled: Float? = null,
    var resultProgress: Int? = null,
    var resultCompletion: Boolean? = null,
    var resultSuccess: Boolean? = null,
    var timestamp: Long = 0,
    var statementLct: Long = 0,
)
