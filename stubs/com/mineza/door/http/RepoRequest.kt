// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.http

import androidx.paging.PagingSource
import com.mineza.door.DoorDatabaseRepository
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Tells the server which database asks (header `door-db-name`).
 */
fun HttpRequestBuilder.addRepoHeaders(repo: DoorDatabaseRepository) {
    header("door-db-name", repo.config.dbName)
}

/**
 * Adds the page asked for: `pagingKey` (JSON of the key, `null` on the first load) and
 * `pagingLoadSize`.
 */
fun <K : Any> HttpRequestBuilder.setPagingParams(
    json: Json,
    keySerializer: KSerializer<K?>,
    params: PagingSource.LoadParams<K>,
) {
    parameter("pagingKey", json.encodeToString(keySerializer, params.key))
    parameter("pagingLoadSize", params.loadSize)
}
