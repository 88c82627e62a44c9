/*
 * Finds SiteTerms rows by uid or by language, once or as a Flow, and stores lists through an
 * upsert that inserts new rows and updates those whose key already exists.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.mineza.lib.db.entities.SiteTerms
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SiteTermsDao {

    @Query("SELECT * FROM SiteTerms WHERE sTermsUid = :uid")
    abstract suspend fun findByUid(uid: Int): SiteTerms?

    @Query("SELECT * FROM SiteTerms WHERE sTermsUid = :uid")
    abstract fun findByUidAsFlow(uid: Int): Flow<SiteTerms?>

    /**
     * The ordering and limit only matter if several rows share sTermsUid; otherwise this matches
     * findByUid.
     */
    @Query("SELECT * FROM SiteTerms WHERE sTermsUid = :uid ORDER BY sTermsLct DESC LIMIT 1")
    abstract suspend fun findLatestByUid(uid: Int): SiteTerms?

    /**
     * The most recently changed terms in the given language.
     */
    @Query("SELECT * FROM SiteTerms WHERE sTermsLang = :lang ORDER BY sTermsLct DESC LIMIT 1")
    abstract suspend fun findByLanguage(lang: String): SiteTerms?

    @Upsert
    abstract suspend fun insertOrUpdateList(entityList: List<SiteTerms>)

}
