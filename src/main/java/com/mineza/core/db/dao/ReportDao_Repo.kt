package com.mineza.core.db.dao

import E9.d_2
import Q2.r_2
import io.ktor.client.HttpClient

/**
 * Declares no overrides, so all behaviour comes from ReportDao.
 */
class ReportDao_Repo(
    private val db: r_2,
    private val repo: d_2,
    private val dao: ReportDao,
    private val httpClient: HttpClient,
    private val uid: Long,
    private val endpoint: String,
)  : ReportDao()
