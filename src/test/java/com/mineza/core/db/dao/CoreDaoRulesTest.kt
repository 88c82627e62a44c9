/*
 * Checks the rules the core DAOs rely on, on a plain local database: each test writes through the
 * Room DAOs, then checks the rows read back or the exception thrown.
 */
package com.mineza.core.db.dao

import com.mineza.core.db.DbTest
import android.database.sqlite.SQLiteConstraintException
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.Site
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rules the core DAOs rest on: nulls are bound and read back, and insert aborts where upsert
 * replaces.
 */
@RunWith(RobolectricTestRunner::class)
class CoreDaoRulesTest : DbTest() {

    @Test
    fun nullsAreStoredAndANullArgumentMeansNoFilter() = runBlocking {
        val personDao = db.personDao()
        val uid = personDao.insert(Person(firstNames = "Ana"))
        personDao.insert(Person(firstNames = "Ben"))
        // Ana is given PERMISSION_PERSON_VIEW so that counting with her uid sees both persons.
        db.systemPermissionDao().upsert(SystemPermission(spToPersonUid = uid,
            spPermissionsFlag = PERMISSION_PERSON_VIEW))

        // The fields left unset read back as null.
        assertEquals(Person(uid, null, "Ana", null), personDao.findByUidAsync(uid))
        // A null second argument counts both persons, while Ana's uid passed as text narrows the
        // count to one.
        assertEquals(2, personDao.countWithPermission(0, null, uid))
        assertEquals(1, personDao.countWithPermission(0, "$uid", uid))
        // A course inserted with defaults gives a null time zone.
        assertNull(db.clazzDao().getClazzTimeZoneByClazzUidAsync(db.clazzDao().insert(Clazz())))
    }

    /**
     * The second insert with key 7 must throw, as the expected attribute requires.
     */
    @Test(expected = SQLiteConstraintException::class)
    fun insertOfAnExistingKeyAborts() = runBlocking<Unit> {
        db.clazzDao().insert(Clazz(clazzUid = 7))
        db.clazzDao().insert(Clazz(clazzUid = 7, clazzName = "again"))
    }

    @Test
    fun upsertOfAnExistingKeyReplacesTheRow() = runBlocking {
        val siteDao = db.siteDao()
        siteDao.upsert(Site(1, "first", 1))
        siteDao.upsert(Site(1, "second", 2))

        // Only the second site's values remain, so the upsert replaced the row.
        assertEquals(Site(1, "second", 2), siteDao.findSite())
    }
}
