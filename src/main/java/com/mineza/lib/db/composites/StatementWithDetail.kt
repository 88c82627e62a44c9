/*
 * One row of findStatementsBySession: the statement plus its actor, which stays null when the LEFT
 * JOIN matched no actor.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import kotlinx.serialization.Serializable

@Serializable
data class StatementWithDetail(
    @Embedded
    var statement: StatementEntity? = null,
    @Embedded
    var actor: ActorEntity? = null,
)
