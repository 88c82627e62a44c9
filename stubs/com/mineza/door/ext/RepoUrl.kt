// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.ext

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import repository.RepositoryConfig

/**
 * Points the request at `<endpoint><repoPath>`, e.g. `http://127.0.0.1:8087/PersonDao/findByUidAsync`.
 */
fun HttpRequestBuilder.setRepoUrl(config: RepositoryConfig, repoPath: String) {
    url(config.endpoint + repoPath)
}
