/*
 * Base class for Robolectric database tests: every test gets a fresh in-memory UmAppDatabase,
 * opened before the test and closed after it, plus raw SQL helpers.
 */
package com.mineza.core.db

import androidx.room.Room
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment

/** An in-memory UmAppDatabase per test, and plain SQL for rows no DAO here reads or writes. */
abstract class DbTest {
    lateinit var db: UmAppDatabase

    @Before
    fun openDb() {
        db = inMemoryDb()
    }

    @After
    fun closeDb() = db.close()

    fun exec(sql: String) = db.openHelper.writableDatabase.execSQL(sql)

    /**
     * Reads column 0 of each row as a Long, in cursor order; use closes the cursor even if reading
     * throws.
     */
    fun queryLongs(sql: String): List<Long> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
    }

    companion object {
        /**
         * allowMainThreadQueries lets DAO calls run on the test thread without Room rejecting
         * them.
         */
        fun inMemoryDb(): UmAppDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            UmAppDatabase::class.java).allowMainThreadQueries().build()
    }
}
