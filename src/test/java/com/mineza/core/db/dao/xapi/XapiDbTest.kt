package com.mineza.core.db.dao.xapi

import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** An in-memory UmAppDatabase per test, and calls into the Java DAOs' Continuation form. */
abstract class XapiDbTest {
    lateinit var db: UmAppDatabase

    @Before
    fun openDb() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun closeDb() = db.close()

    suspend fun <T> call(block: (Continuation<T>) -> Any?): T = suspendCoroutineUninterceptedOrReturn(block)

    fun exec(sql: String, vararg args: Any?) = db.openHelper.writableDatabase.execSQL(sql, args)

    fun queryLongs(sql: String, vararg args: Any?): List<Long> = db.query(sql, args).use { c ->
        generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
    }
}
