/*
 * Declares a Room DAO with no queries or writes of its own.
 */
package com.mineza.core.db.dao

import androidx.room.Dao

@Dao
abstract class ReportDao
