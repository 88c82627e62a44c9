/*
 * Room entity storing one passkey record of ppPersonUid as strings: attestation, client data,
 * origin, id, challenge and public key. isRevoked is held as an Int, and personPasskeyUid is
 * generated when it is 0 on insert.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class PersonPasskey(
    @PrimaryKey(autoGenerate = true)
    var personPasskeyUid: Long = 0,
    var ppPersonUid: Long = 0,
    var ppAttestationObj: String? = null,
    var ppClientDataJson: String? = null,
    var ppOriginString: String? = null,
    var ppId: String? = null,
    var ppChallengeString: String? = null,
    var ppPublicKey: String? = null,
    var isRevoked: Int = 0,
    var ppPasskeyLct: Long = 0,
)
