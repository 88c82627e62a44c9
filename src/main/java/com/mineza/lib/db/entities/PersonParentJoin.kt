/*
 * Room entity linking a parent person, ppjParentPersonUid, to a minor, ppjMinorPersonUid. It
 * stores the relationship, the email and phone given, ppjInactive, ppjStatus, and the approval's
 * time and IP address. ppjUid is generated when it is 0 on insert.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class PersonParentJoin(
    @PrimaryKey(autoGenerate = true)
    var ppjUid: Long = 0,
    var ppjPcsn: Long = 0,
    var ppjLcsn: Long = 0,
    var ppjLcb: Int = 0,
    var ppjLct: Long = 0,
    var ppjParentPersonUid: Long = 0,
    var ppjMinorPersonUid: Long = 0,
    var ppjRelationship: Int = 0,
    var ppjEmail: String? = null,
    var ppjPhone: String? = null,
    var ppjInactive: Boolean = false,
    var ppjStatus: Int = 0,
    var ppjApprovalTiemstamp: Long = 0,
    var ppjApprovalIpAddr: String? = null,
)
