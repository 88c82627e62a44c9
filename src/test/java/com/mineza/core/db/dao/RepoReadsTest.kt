package com.mineza.core.db.dao

import com.mineza.core.db.ServerRepoTest
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.PersonAuth2
import com.mineza.lib.db.entities.PersonPasskey
import com.mineza.lib.db.entities.Site
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The other repository reads: each answers with the rows the server holds. */
@RunWith(RobolectricTestRunner::class)
class RepoReadsTest : ServerRepoTest() {

    @Test
    fun commentPages() = runBlocking {
        val course = Comments(commentsUid = 1, commentsText = "all", commentsEntityUid = 9)
        val private = Comments(commentsUid = 2, commentsText = "mine", commentsEntityUid = 9,
            commentsForSubmitterUid = 42, commentsFromPersonUid = 43)
        serverDb.commentsDao().insert(course)
        serverDb.commentsDao().insert(private)
        val dao = repo.commentsDao()
        assertEquals(listOf(course), fromServer { dao.findCourseCommentsByAssignmentUid(9, false).firstPage() })
        assertEquals(listOf(private), fromServer { dao.findPrivateCommentsForSubmitterByAssignmentUid(42, 9, false).firstPage() })
        assertEquals(listOf(private), fromServer { dao.findPrivateCommentsForUserByAssignmentUid(43, 9, false).firstPage() })
    }

    @Test
    fun submissionFlows() = runBlocking {
        val submission = CourseAssignmentSubmission(casUid = 3, casAssignmentUid = 9, casSubmitterUid = 42,
            casSubmitterPersonUid = 42, casText = "essay", casTimestamp = 1)
        serverDb.courseAssignmentSubmissionDao().insert(submission)
        val dao = repo.courseAssignmentSubmissionDao()
        assertEquals(submission, fromServer { dao.findByAssignmentUidAndAccountPersonUid(42, 9).first() })
        assertEquals(submission, fromServer { dao.findByUidAsFlow(3).first() })
        assertEquals(listOf(submission), fromServer { dao.getAllSubmissionsFromSubmitterAsFlow(42, 9).first() })
    }

    @Test
    fun permissionRowsThenTheAnswersFromThem() = runBlocking {
        val permission = SystemPermission(spUid = 4, spToPersonUid = 42,
            spPermissionsFlag = PERMISSION_PERSON_VIEW or PERMISSION_PERSON_EDIT)
        serverDb.systemPermissionDao().upsert(permission)
        val dao = repo.systemPermissionDao()
        assertEquals(listOf(permission), fromServer { dao.findByPersonUidAsFlow(42).first() })
        assertTrue(dao.personHasSystemPermission(42, PERMISSION_PERSON_EDIT))
        assertTrue(dao.personHasSystemPermissionAsFlow(42, PERMISSION_PERSON_VIEW).first())
        assertTrue(dao.personHasEditAndViewPermissionForPersonAsFlow(42, 43).first())
        assertEquals(PermissionPair(true, false), dao.personHasSystemPermissionPair(42, PERMISSION_PERSON_VIEW, 4))
        assertEquals(PermissionPair(true, true), dao.personHasSystemPermissionPairAsFlow(42, 1, 2).first())
    }

    @Test
    fun siteActivePasskeysAndLoginRecord() = runBlocking {
        val site = Site(siteUid = 1, siteGuid = "guid", siteLct = 5)
        val passkey = PersonPasskey(personPasskeyUid = 6, ppPersonUid = 42, ppId = "key")
        val auth = PersonAuth2(pauthUid = 42, pauthPassword = "hash")
        serverDb.siteDao().insertSite(site)
        serverDb.personPasskeyDao().insertPasskey(passkey)
        serverDb.personAuth2Dao().insert(auth)
        assertEquals(site, fromServer { repo.siteDao().getSiteAsync() })
        assertEquals(site, fromServer { repo.siteDao().getSiteAsFlow().first() })
        assertEquals(listOf(passkey), fromServer { repo.personPasskeyDao().getAllActivePasskeys(42).first() })
        assertEquals(auth, fromServer { repo.personAuth2Dao().findByPersonUidFlow(42).first() })
    }
}
