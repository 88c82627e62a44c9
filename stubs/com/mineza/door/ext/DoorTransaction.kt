// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.ext

import androidx.room.withTransaction
import com.mineza.door.DoorDatabaseRepository

/**
 * Runs a local write of [tableName] in a transaction of the repository's database (its root Room
 * database) and returns the block's value. If the block throws, nothing of it is kept.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun <R> withDoorTransactionAsync(
    repo: DoorDatabaseRepository,
    tableName: String,
    block: suspend () -> R,
): R = repo.database.rootDatabase.withTransaction(block)
