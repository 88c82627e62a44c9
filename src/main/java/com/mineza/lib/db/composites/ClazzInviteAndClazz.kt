/*
 * Carries a ClazzInvite and a Clazz read together from one query row, each filled by column name.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzInvite
import kotlinx.serialization.Serializable

@Serializable
data class ClazzInviteAndClazz(
    @Embedded
    var clazzInvite: ClazzInvite? = null,
    @Embedded
    var clazz: Clazz? = null,
)
