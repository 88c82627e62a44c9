package com.mineza.core.db.dao

import E9.d_2

import Oc.a_2

import Q2.r_2

/**
 * Repository form of LanguageDao, holding the wrapped local DAO together with an endpoint string
 * and its numeric id.
 */
class LanguageDao_Repo(
    private val _db: r_2,
    private val _repo: d_2,
    private val _dao: LanguageDao,
    private val _httpClient: a_2,
    private val endpointId: Long,
    private val _endpoint: String) : LanguageDao()
