/*
 * An empty Room DAO with no queries or writes of its own.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao

@Dao
abstract class VerbDao
