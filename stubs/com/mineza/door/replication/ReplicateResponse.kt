// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.replication

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import com.mineza.door.ext.rootDatabase
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Stores the rows that the server's answer carries in the root database of [db]: every JSON
 * object (also inside arrays and composite objects) whose keys are exactly the columns of a table
 * is written to that table (insert or replace), in one transaction. A row that the table already
 * holds as it is is left alone, so that it invalidates no query over the table.
 */
suspend fun replicateResponse(db: RoomDatabase, response: HttpResponse, json: Json) {
    val body = json.parseToJsonElement(response.bodyAsText())
    val roomDb = db.rootDatabase
    roomDb.withTransaction {
        val sqlDb = roomDb.openHelper.writableDatabase
        val tables = sqlDb.tableNames().associateWith { table ->
            sqlDb.query("PRAGMA table_info(`$table`)").use { c ->
                generateSequence { if(c.moveToNext()) c.getString(1) else null }.toSet()
            }
        }
        fun store(element: JsonElement) {
            when(element) {
                is JsonArray -> element.forEach { store(it) }
                is JsonObject -> {
                    val table = tables.entries.firstOrNull { it.value == element.keys }?.key
                    if(table != null) {
                        val columns = element.keys.toList()
                        val values = columns.map { (element[it] as? JsonPrimitive)?.sqlValue() }.toTypedArray()
                        val held = sqlDb.query("SELECT EXISTS(SELECT 1 FROM `$table` WHERE " +
                            columns.joinToString(" AND ") { "`$it` IS ?" } + ")", values).use { c ->
                            c.moveToFirst() && c.getInt(0) == 1
                        }
                        if(!held) sqlDb.execSQL("INSERT OR REPLACE INTO `$table` (" +
                            columns.joinToString { "`$it`" } + ") VALUES (" +
                            columns.joinToString { "?" } + ")", values)
                    }else {
                        element.values.forEach { store(it) }
                    }
                }
                else -> Unit
            }
        }
        store(body)
    }
}

/** The database's own tables: all but SQLite's and Room's. */
fun SupportSQLiteDatabase.tableNames(): List<String> =
    query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' " +
        "AND name NOT IN ('room_master_table', 'android_metadata')").use { c ->
        generateSequence { if(c.moveToNext()) c.getString(0) else null }.toList()
    }

private fun JsonPrimitive.sqlValue(): Any? = when {
    this is JsonNull -> null
    isString -> content
    else -> booleanOrNull?.let { if(it) 1L else 0L } ?: longOrNull ?: content.toDouble()
}
