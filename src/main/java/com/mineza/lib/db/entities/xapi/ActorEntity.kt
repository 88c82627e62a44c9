/*
 * Room entity for an actor, holding mbox, actorMbox_sha1sum, openid and account fields;
 * actorPersonUid links it to a person. StatementDao joins statementActorUid to actorUid and
 * filters on actorName.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class ActorEntity(
    @PrimaryKey(autoGenerate = true)
    var actorUid: Long = 0,
    var actorPersonUid: Long = 0,
    var actorName: String? = null,
    var actorMbox: String? = null,
    var actorMbox_sha1sum: String? = null,
    var actorOpenid: String? = null,
    var actorAccountName: String? = null,
    var actorAccountHomePage: String? = null,
    var actorEtag: Long = 0,
    var actorLct: Long = 0,
    var actorObjectType: Int = 0,
)
