// Stands in for the product's own sync server, which can't be had: answers the `_Repo` reads
// (`GET <endpoint><Dao>/<method>?<param>=<JSON>...`) on 127.0.0.1 by running that DAO method on a
// database of its own and sending back the JSON of its result. It picks no rows: to a read that the
// client replicates it sends every row of every table it holds.
package com.mineza.door.server

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.replication.tableNames
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.KClass
import kotlin.reflect.full.callSuspend
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.valueParameters
import kotlin.reflect.full.withNullability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializer

/**
 * Serves [db] at `http://127.0.0.1:<port>/` from the moment it is created, on [port] (0 takes any
 * free one; [port] then tells which); [stop] or [close] ends it. The DAO is the database's no-arg
 * method whose return type is named `<Dao>`; each argument is the query parameter of the method's
 * parameter name. A Flow answers its first value, a PagingSource the data of the page for `pagingKey` and `pagingLoadSize`, with
 * header `door-paging-end`. That result is the answer to [plainReads] (`<Dao>/<method>`), whose callers
 * decode it; any other read is answered with every row that the database holds (the result's rows are
 * among them), `{"<table>": [<row>, ...], ...}`, which its caller stores.
 */
class DoorServer(
    val db: RoomDatabase,
    port: Int = 0,
    val json: Json = Json { encodeDefaults = true; ignoreUnknownKeys = true },
    val plainReads: Set<String> = setOf("ClazzDao/findByClazzCode", "ClazzDao/getClazzTimeZoneByClazzUidAsync",
        "PersonDao/countUsername"),
) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange -> exchange.use { respond(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    override fun close() = stop()

    private fun respond(exchange: HttpExchange) {
        val (status, body) = try {
            answer(exchange)
        } catch (e: Exception) {
            500 to ((e as? InvocationTargetException)?.targetException ?: e).toString()
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange): Pair<Int, String> {
        val (status, result) = result(exchange)
        val path = exchange.requestURI.rawPath.split('/').takeLast(2).joinToString("/")
        return if (status != 200 || path in plainReads) status to result else status to rows().toString()
    }

    /** Every row of the database's own tables, by table, as objects of column name to value. */
    private fun rows(): JsonObject = db.openHelper.readableDatabase.let { sqlDb ->
        JsonObject(sqlDb.tableNames().associateWith { table ->
            sqlDb.query("SELECT * FROM `$table`").use { c ->
                JsonArray(generateSequence { if (c.moveToNext()) c else null }.map {
                    JsonObject(c.columnNames.indices.associate { i ->
                        c.getColumnName(i) to when (c.getType(i)) {
                            Cursor.FIELD_TYPE_NULL -> JsonNull
                            Cursor.FIELD_TYPE_INTEGER -> JsonPrimitive(c.getLong(i))
                            Cursor.FIELD_TYPE_FLOAT -> JsonPrimitive(c.getDouble(i))
                            else -> JsonPrimitive(c.getString(i))
                        }
                    })
                }.toList())
            }
        })
    }

    private fun result(exchange: HttpExchange): Pair<Int, String> = runBlocking {
        val (daoName, methodName) = exchange.requestURI.rawPath.split('/').takeLast(2)
        val params = exchange.requestURI.rawQuery?.split('&')?.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to
                URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        } ?: emptyMap()
        val getter = db::class.memberFunctions.firstOrNull {
            it.parameters.size == 1 && (it.returnType.classifier as? KClass<*>)?.simpleName == daoName
        } ?: return@runBlocking 404 to "No DAO $daoName"
        val function = (getter.returnType.classifier as KClass<*>).memberFunctions
            .firstOrNull { it.name == methodName } ?: return@runBlocking 404 to "No method $daoName/$methodName"
        // A Java DAO's suspend method takes a Continuation last: it answers the Continuation's type.
        val cont = function.valueParameters.lastOrNull()?.takeIf { it.type.classifier == Continuation::class }
        val args = function.valueParameters.filter { it !== cont }.map { param ->
            json.decodeFromString(serializer(param.type), params.getValue(param.name!!))
        }.toTypedArray()
        val dao = getter.call(db)
        val result = when {
            cont != null -> suspendCoroutineUninterceptedOrReturn { function.call(dao, *args, it) }
            function.isSuspend -> function.callSuspend(dao, *args)
            else -> function.call(dao, *args)
        }
        val type = cont?.type?.arguments?.get(0)?.type ?: function.returnType
        when (result) {
            is Flow<*> -> 200 to json.encodeToString(serializer(type.arguments[0].type!!), result.first())
            is PagingSource<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                val source = result as PagingSource<Any, Any>
                val key = json.decodeFromString(serializer(type.arguments[0].type!!.withNullability(true)),
                    params["pagingKey"] ?: "null")
                val page = source.load(PagingSource.LoadParams.Refresh(key, params.getValue("pagingLoadSize").toInt(), false))
                val data = page as? PagingSource.LoadResult.Page
                    ?: throw (page as? PagingSource.LoadResult.Error)?.throwable ?: IllegalStateException("$page")
                exchange.responseHeaders.add("door-paging-end", (data.nextKey == null).toString())
                200 to json.encodeToString(serializer(List::class.createType(listOf(type.arguments[1]))), data.data)
            }
            else -> 200 to json.encodeToString(serializer(type), result)
        }
    }
}
