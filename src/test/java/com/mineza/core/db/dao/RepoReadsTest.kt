/*
 * Checks repository reads of comments, submissions, system permissions, the site, passkeys and
 * login records. Each test puts rows only in the server database and reads through repo with
 * fromServer. One test follows a comment pager over every page and expects it to stop at the
 * server's last page, even when the client holds more matching rows.
 */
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
        // Comment 1 sets no submitter or sender, while comment 2 is for submitter 42 and from
        // person 43.
        val course = Comments(commentsUid = 1, commentsText = "all", commentsEntityUid = 9)
        val private = Comments(commentsUid = 2, commentsText = "mine", commentsEntityUid = 9,
            commentsForSubmitterUid = 42, commentsFromPersonUid = 43)
        serverDb.commentsDao().insert(course)
        serverDb.commentsDao().insert(private)
        val dao = repo.commentsDao()
        // Only comment 1 is expected among course comments, so a comment with a submitter is left
        // out of them.
        assertEquals(listOf(course), fromServer { dao.findCourseCommentsByAssignmentUid(9, false).firstPage() })
        // Comment 2 is expected both by its submitter 42 and by its sender 43.
        assertEquals(listOf(private), fromServer { dao.findPrivateCommentsForSubmitterByAssignmentUid(42, 9, false).firstPage() })
        assertEquals(listOf(private), fromServer { dao.findPrivateCommentsForUserByAssignmentUid(43, 9, false).firstPage() })
    }

    @Test
    fun aPagerReadsEveryPageThatTheServerHasAndEndsWhereItsLastPageEnds() = runBlocking {
        // commentsDateTimeAdded of 10 minus the uid gives 9 for uid 1 down to 2 for uid 8. The
        // expected uid order is therefore also the newest-first order in which the pager must
        // return them.
        val comments = (1L..8L).map { Comments(commentsUid = it, commentsText = "c$it", commentsEntityUid = 77, commentsDateTimeAdded = 10 - it) }
        comments.forEach { serverDb.commentsDao().insert(it) }
        assertEquals(comments, allPages { repo.commentsDao().findCourseCommentsByAssignmentUid(77, false) })
        // Older comments that only the client holds come after the server's last page.
        clientDb.commentsDao().insert(Comments(commentsUid = 20, commentsEntityUid = 77))
        clientDb.commentsDao().insert(Comments(commentsUid = 21, commentsEntityUid = 77))
        // The repeated read must still equal the server's eight comments, without uids 20 and 21,
        // so paging ends where the server's pages end.
        assertEquals(comments, allPages { repo.commentsDao().findCourseCommentsByAssignmentUid(77, false) })
    }

    @Test
    fun submissionFlows() = runBlocking {
        // Submitter and submitter person are both 42, the uid the first lookup passes along with
        // assignment 9.
        val submission = CourseAssignmentSubmission(casUid = 3, casAssignmentUid = 9, casSubmitterUid = 42,
            casSubmitterPersonUid = 42, casText = "essay", casTimestamp = 1)
        serverDb.courseAssignmentSubmissionDao().insert(submission)
        val dao = repo.courseAssignmentSubmissionDao()
        assertEquals(submission, fromServer { dao.findByAssignmentUidAndAccountPersonUid(42, 9).first() })
        assertEquals(submission, fromServer { dao.findByUidAsFlow(3).first() })
        assertEquals(listOf(submission), fromServer { dao.getAllSubmissionsFromSubmitterAsFlow(42, 9).first() })
    }

    @Test
    fun permissionRowsAndAnswers() = runBlocking {
        // The flag holds view and edit together, so the single checks for either flag are expected
        // to answer true.
        val permission = SystemPermission(spUid = 4, spToPersonUid = 42,
            spPermissionsFlag = PERMISSION_PERSON_VIEW or PERMISSION_PERSON_EDIT)
        serverDb.systemPermissionDao().upsert(permission)
        val dao = repo.systemPermissionDao()
        assertEquals(listOf(permission), fromServer { dao.findByPersonUidAsFlow(42).first() })
        assertTrue(fromServer { dao.personHasSystemPermission(42, PERMISSION_PERSON_EDIT) })
        assertTrue(fromServer { dao.personHasSystemPermissionAsFlow(42, PERMISSION_PERSON_VIEW).first() })
        assertTrue(fromServer { dao.personHasEditAndViewPermissionForPersonAsFlow(42, 43).first() })
        assertEquals(PermissionPair(true, false), fromServer { dao.personHasSystemPermissionPair(42, PERMISSION_PERSON_VIEW, 4) })
        assertEquals(PermissionPair(true, true), fromServer { dao.personHasSystemPermissionPairAsFlow(42, 1, 2).first() })
    }

    @Test
    fun siteActivePasskeysAndLoginRecord() = runBlocking {
        // PersonAuth2 is keyed by pauthUid 42, and findByPersonUidFlow(42) is expected to find it,
        // so that key is the person's uid.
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
