/*
 * Reads and writes the Site table. Every read takes at most one row, and only findLatestSite
 * orders its result, so with more than one row the others return whichever row SQLite yields
 * first.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import androidx.room.Upsert
import com.mineza.lib.db.entities.Site
import kotlinx.coroutines.flow.Flow

/**
 * The database holds one site; the reads answer with it.
 */
@Dao
abstract class SiteDao {

    @Query("SELECT * FROM Site LIMIT 1")
    abstract suspend fun findSite(): Site?

    @Upsert
    abstract suspend fun upsert(site: Site): Long

    @Update
    abstract suspend fun update(site: Site)

    /**
     * Emits again on each change to the Site table, and null while the table is empty.
     */
    @Query("SELECT * FROM Site LIMIT 1")
    abstract fun liveSite(): Flow<Site?>

    /**
     * With rows at siteLct 5 and 9, this returns the row at 9.
     */
    @Query("SELECT * FROM Site ORDER BY siteLct DESC LIMIT 1")
    abstract suspend fun findLatestSite(): Site?

    @Query("SELECT * FROM Site LIMIT 1")
    abstract fun getSiteAsFlow(): Flow<Site?>

    @Query("SELECT * FROM Site LIMIT 1")
    abstract suspend fun getSiteAsync(): Site?

    @Query("SELECT siteGuid FROM Site LIMIT 1")
    abstract suspend fun getSiteGuid(): String

    @Insert
    abstract suspend fun insertSite(site: Site): Long

    @Update
    abstract suspend fun updateSite(site: Site)

}
