// Small stand-in for the repository support library ("door"), which can't be had here.
package repository

import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

/**
 * Where and how a repository reaches its server: [endpoint] is the server's URL ending in `/`,
 * [timeOffset] is added to the system time by RepositoryClock.
 */
class RepositoryConfig(
    val endpoint: String,
    val httpClient: HttpClient,
    val json: Json,
    val dbName: String,
    val timeOffset: Long = 0,
)
