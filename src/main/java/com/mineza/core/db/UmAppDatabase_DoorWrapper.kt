/*
 * Decorates a UmAppDatabase, so callers keep the same type while some DAOs gain a wrapping layer.
 * It extends UmAppDatabase but holds no tables of its own: realDatabase, the invalidation tracker
 * and clearAllTables all point at _db. Every DAO getter asks _db for its DAO. Some getters then
 * wrap that DAO in a _DoorWrapper given both _db and the inner DAO, and the rest return _db's DAO
 * unchanged. Each wrapping call builds a new wrapper, so callers should not expect the same object
 * twice.
 */
package com.mineza.core.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseWrapper
import com.mineza.core.db.dao.*
import com.mineza.core.db.dao.xapi.*

/**
 * The Room database as the repository layer uses it: each DAO goes through its `_DoorWrapper`, which
 * stamps new rows with keys and change times, where one exists, and is the Room DAO otherwise.
 */
class UmAppDatabase_DoorWrapper(private val _db: UmAppDatabase) : UmAppDatabase(), DoorDatabaseWrapper {

    // Part of the DoorDatabaseWrapper contract; here it is always _db, the database underneath
    // this wrapper.
    override val realDatabase: RoomDatabase
        get() = _db

    // Hands back _db's tracker instead of building a new one.
    override fun createInvalidationTracker(): InvalidationTracker = _db.invalidationTracker

    // Gives the same tracker as the factory above, so observers registered through the wrapper
    // watch _db's tables.
    override val invalidationTracker: InvalidationTracker
        get() = _db.invalidationTracker

    // Clears through _db; this override replaces UmAppDatabase's version, which goes through
    // rootDatabase.
    override fun clearAllTables() = _db.clearAllTables()

    // Wrapped: the _DoorWrapper receives _db itself, not this wrapper, together with the DAO that
    // _db returns.
    override fun activityExtensionDao(): ActivityExtensionDao = ActivityExtensionDao_DoorWrapper(_db, _db.activityExtensionDao())
    override fun activityInteractionDao(): ActivityInteractionDao = ActivityInteractionDao_DoorWrapper(_db, _db.activityInteractionDao())
    // _db's getter returns the hand-built _Impl unless _db overrides it, and the wrapper goes
    // around whichever DAO _db returns.
    override fun activityLangMapEntryDao(): ActivityLangMapEntryDao = ActivityLangMapEntryDao_DoorWrapper(_db, _db.activityLangMapEntryDao())
    // Not wrapped: _db's DAO is returned as is, so calls reach it with no added layer.
    override fun actorDao(): ActorDao = _db.actorDao()
    override fun cacheLockJoinDao(): CacheLockJoinDao = _db.cacheLockJoinDao()
    override fun clazzAssignmentDao(): ClazzAssignmentDao = _db.clazzAssignmentDao()
    override fun clazzDao(): ClazzDao = _db.clazzDao()
    override fun clazzEnrolmentDao(): ClazzEnrolmentDao = _db.clazzEnrolmentDao()
    // Also unwrapped; this is _db's hand-built ClazzInviteDao_Impl unless _db overrides the
    // getter.
    override fun clazzInviteDao(): ClazzInviteDao = _db.clazzInviteDao()
    override fun clazzLogAttendanceRecordDao(): ClazzLogAttendanceRecordDao = _db.clazzLogAttendanceRecordDao()
    override fun clazzLogDao(): ClazzLogDao = _db.clazzLogDao()
    override fun commentsDao(): CommentsDao = _db.commentsDao()
    override fun contentCategoryDao(): ContentCategoryDao = _db.contentCategoryDao()
    override fun contentCategorySchemaDao(): ContentCategorySchemaDao = _db.contentCategorySchemaDao()
    override fun contentEntryContentCategoryJoinDao(): ContentEntryContentCategoryJoinDao = _db.contentEntryContentCategoryJoinDao()
    override fun contentEntryDao(): ContentEntryDao = _db.contentEntryDao()
    override fun contentEntryImportJobDao(): ContentEntryImportJobDao = _db.contentEntryImportJobDao()
    override fun contentEntryParentChildJoinDao(): ContentEntryParentChildJoinDao = _db.contentEntryParentChildJoinDao()
    override fun contentEntryPicture2Dao(): ContentEntryPicture2Dao = _db.contentEntryPicture2Dao()
    override fun contentEntryPictureDao(): ContentEntryPictureDao = _db.contentEntryPictureDao()
    override fun contentEntryRelatedEntryJoinDao(): ContentEntryRelatedEntryJoinDao = _db.contentEntryRelatedEntryJoinDao()
    override fun contentEntryVersionDao(): ContentEntryVersionDao = _db.contentEntryVersionDao()
    override fun courseAssignmentMarkDao(): CourseAssignmentMarkDao = _db.courseAssignmentMarkDao()
    override fun courseAssignmentSubmissionDao(): CourseAssignmentSubmissionDao = _db.courseAssignmentSubmissionDao()
    override fun courseAssignmentSubmissionFileDao(): CourseAssignmentSubmissionFileDao = _db.courseAssignmentSubmissionFileDao()
    override fun courseBlockDao(): CourseBlockDao = _db.courseBlockDao()
    override fun courseBlockPictureDao(): CourseBlockPictureDao = _db.courseBlockPictureDao()
    override fun courseGroupMemberDao(): CourseGroupMemberDao = _db.courseGroupMemberDao()
    override fun courseGroupSetDao(): CourseGroupSetDao = _db.courseGroupSetDao()
    override fun coursePermissionDao(): CoursePermissionDao = _db.coursePermissionDao()
    override fun coursePictureDao(): CoursePictureDao = _db.coursePictureDao()
    override fun courseTerminologyDao(): CourseTerminologyDao = _db.courseTerminologyDao()
    override fun deletedItemDao(): DeletedItemDao = _db.deletedItemDao()
    override fun discussionPostDao(): DiscussionPostDao = _db.discussionPostDao()
    override fun enrolmentRequestDao(): EnrolmentRequestDao = _db.enrolmentRequestDao()
    override fun errorReportDao(): ErrorReportDao = _db.errorReportDao()
    override fun externalAppPermissionDao(): ExternalAppPermissionDao = _db.externalAppPermissionDao()
    override fun groupMemberActorJoinDao(): GroupMemberActorJoinDao = _db.groupMemberActorJoinDao()
    override fun holidayCalendarDao(): HolidayCalendarDao = _db.holidayCalendarDao()
    override fun holidayDao(): HolidayDao = _db.holidayDao()
    override fun languageDao(): LanguageDao = _db.languageDao()
    override fun languageVariantDao(): LanguageVariantDao = _db.languageVariantDao()
    override fun leavingReasonDao(): LeavingReasonDao = _db.leavingReasonDao()
    // Wrapped, like the other DAOs below that take _db and the inner DAO.
    override fun messageDao(): MessageDao = MessageDao_DoorWrapper(_db, _db.messageDao())
    override fun offlineItemDao(): OfflineItemDao = _db.offlineItemDao()
    override fun peerReviewerAllocationDao(): PeerReviewerAllocationDao = _db.peerReviewerAllocationDao()
    // The PersonAuth2, PersonGroup and PersonGroupMember DAOs are all wrapped, while PersonDao
    // itself is not.
    override fun personAuth2Dao(): PersonAuth2Dao = PersonAuth2Dao_DoorWrapper(_db, _db.personAuth2Dao())
    override fun personDao(): PersonDao = _db.personDao()
    override fun personGroupDao(): PersonGroupDao = PersonGroupDao_DoorWrapper(_db, _db.personGroupDao())
    override fun personGroupMemberDao(): PersonGroupMemberDao = PersonGroupMemberDao_DoorWrapper(_db, _db.personGroupMemberDao())
    // The hand-built parent-join and passkey DAOs pass through unwrapped.
    override fun personParentJoinDao(): PersonParentJoinDao = _db.personParentJoinDao()
    override fun personPasskeyDao(): PersonPasskeyDao = _db.personPasskeyDao()
    override fun personPictureDao(): PersonPictureDao = PersonPictureDao_DoorWrapper(_db, _db.personPictureDao())
    override fun reportDao(): ReportDao = _db.reportDao()
    // The Schedule, ScopedGrant, Site and SiteTerms DAOs are wrapped in turn.
    override fun scheduleDao(): ScheduleDao = ScheduleDao_DoorWrapper(_db, _db.scheduleDao())
    override fun scopedGrantDao(): ScopedGrantDao = ScopedGrantDao_DoorWrapper(_db, _db.scopedGrantDao())
    override fun siteDao(): SiteDao = SiteDao_DoorWrapper(_db, _db.siteDao())
    override fun siteTermsDao(): SiteTermsDao = SiteTermsDao_DoorWrapper(_db, _db.siteTermsDao())
    override fun statementContextActivityJoinDao(): StatementContextActivityJoinDao = _db.statementContextActivityJoinDao()
    override fun statementDao(): StatementDao = _db.statementDao()
    override fun statementEntityJsonDao(): StatementEntityJsonDao = _db.statementEntityJsonDao()
    override fun studentResultDao(): StudentResultDao = _db.studentResultDao()
    override fun systemPermissionDao(): SystemPermissionDao = _db.systemPermissionDao()
    override fun transferJobDao(): TransferJobDao = _db.transferJobDao()
    override fun transferJobErrorDao(): TransferJobErrorDao = _db.transferJobErrorDao()
    override fun transferJobItemDao(): TransferJobItemDao = _db.transferJobItemDao()
    override fun userSessionDao(): UserSessionDao = _db.userSessionDao()
    override fun verbDao(): VerbDao = _db.verbDao()
    override fun verbLangMapEntryDao(): VerbLangMapEntryDao = _db.verbLangMapEntryDao()
    // The only xapi DAO that gets a wrapper; the other xapi getters return _db's DAO directly.
    override fun xapiActivityEntityDao(): ActivityEntityDao = ActivityEntityDao_DoorWrapper(_db, _db.xapiActivityEntityDao())
    override fun xapiSessionEntityDao(): XapiSessionEntityDao = _db.xapiSessionEntityDao()
    override fun xapiStateDeleteCommandDao(): StateDeleteCommandDao = _db.xapiStateDeleteCommandDao()
    override fun xapiStateEntityDao(): StateEntityDao = _db.xapiStateEntityDao()
}
