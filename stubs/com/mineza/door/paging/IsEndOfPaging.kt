// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.paging

import io.ktor.client.statement.HttpResponse

/**
 * Whether the server marked the page it sent as the last (header `door-paging-end`).
 */
fun isEndOfPaging(response: HttpResponse): Boolean =
    response.headers["door-paging-end"].toBoolean()
