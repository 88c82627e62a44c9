/*
 * Declares the Room database: the entity tables it holds, schema version 1 with no exported
 * schema, and one getter per DAO. Most getters are abstract and implemented by Room's generated
 * class. Six are open and construct a hand-written _Impl over this database, so a subclass can
 * override them. currentTime is open so a subclass can supply another clock. clearAllTables passes
 * through to rootDatabase instead of acting on this instance.
 */
package com.mineza.core.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.mineza.core.db.dao.*
import com.mineza.core.db.dao.xapi.*
import com.mineza.door.ext.rootDatabase
import com.mineza.lib.db.entities.*
import com.mineza.lib.db.entities.xapi.*

/**
 * The app's local database. Room implements the abstract DAO getters; the DAOs with a hand-written
 * `_Impl` are built here.
 */
@Database(
    entities = [
        Clazz::class,
        ClazzInvite::class,
        Comments::class,
        CourseAssignmentSubmission::class,
        CourseTerminology::class,
        HolidayCalendar::class,
        Message::class,
        Person::class,
        PersonAuth2::class,
        PersonGroup::class,
        PersonGroupMember::class,
        PersonParentJoin::class,
        PersonPasskey::class,
        PersonPicture::class,
        Schedule::class,
        ScopedGrant::class,
        Site::class,
        SiteTerms::class,
        SystemPermission::class,
        ActivityEntity::class,
        ActivityExtensionEntity::class,
        ActivityInteractionEntity::class,
        ActivityLangMapEntry::class,
        ActorEntity::class,
        GroupMemberActorJoin::class,
        StateEntity::class,
        StatementEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Abstract so Room can generate the concrete class; UmAppDatabase_DoorWrapper also extends it and
 * overrides every DAO getter.
 */
abstract class UmAppDatabase : RoomDatabase() {

    /**
     * The plain system time; the repository gives its own clock's.
     */
    open val currentTime: Long
        get() = System.currentTimeMillis()

    /**
     * Clears the tables of the Room database that this one stands on.
     */
    override fun clearAllTables() = rootDatabase.clearAllTables()

    // Room's generated class implements abstract getters like this, returning a DAO bound to this
    // database.
    abstract fun activityExtensionDao(): ActivityExtensionDao
    abstract fun activityInteractionDao(): ActivityInteractionDao
    // Open rather than abstract: each call builds a new ActivityLangMapEntryDao_Impl over this
    // database, so two calls never return the same object.
    open fun activityLangMapEntryDao(): ActivityLangMapEntryDao = ActivityLangMapEntryDao_Impl(this)
    // Built by hand the same way; the Door wrapper returns this one from its inner database
    // without adding a layer.
    open fun actorDao(): ActorDao = ActorDao_Impl(this)
    abstract fun cacheLockJoinDao(): CacheLockJoinDao
    abstract fun clazzAssignmentDao(): ClazzAssignmentDao
    abstract fun clazzDao(): ClazzDao
    abstract fun clazzEnrolmentDao(): ClazzEnrolmentDao
    // Hand-built; ClazzInviteDao_Repo elsewhere wraps a ClazzInviteDao such as this one for
    // repository writes.
    open fun clazzInviteDao(): ClazzInviteDao = ClazzInviteDao_Impl(this)
    abstract fun clazzLogAttendanceRecordDao(): ClazzLogAttendanceRecordDao
    abstract fun clazzLogDao(): ClazzLogDao
    abstract fun commentsDao(): CommentsDao
    abstract fun contentCategoryDao(): ContentCategoryDao
    abstract fun contentCategorySchemaDao(): ContentCategorySchemaDao
    abstract fun contentEntryContentCategoryJoinDao(): ContentEntryContentCategoryJoinDao
    abstract fun contentEntryDao(): ContentEntryDao
    abstract fun contentEntryImportJobDao(): ContentEntryImportJobDao
    abstract fun contentEntryParentChildJoinDao(): ContentEntryParentChildJoinDao
    abstract fun contentEntryPicture2Dao(): ContentEntryPicture2Dao
    abstract fun contentEntryPictureDao(): ContentEntryPictureDao
    abstract fun contentEntryRelatedEntryJoinDao(): ContentEntryRelatedEntryJoinDao
    abstract fun contentEntryVersionDao(): ContentEntryVersionDao
    abstract fun courseAssignmentMarkDao(): CourseAssignmentMarkDao
    abstract fun courseAssignmentSubmissionDao(): CourseAssignmentSubmissionDao
    abstract fun courseAssignmentSubmissionFileDao(): CourseAssignmentSubmissionFileDao
    abstract fun courseBlockDao(): CourseBlockDao
    abstract fun courseBlockPictureDao(): CourseBlockPictureDao
    abstract fun courseGroupMemberDao(): CourseGroupMemberDao
    abstract fun courseGroupSetDao(): CourseGroupSetDao
    abstract fun coursePermissionDao(): CoursePermissionDao
    abstract fun coursePictureDao(): CoursePictureDao
    abstract fun courseTerminologyDao(): CourseTerminologyDao
    abstract fun deletedItemDao(): DeletedItemDao
    abstract fun discussionPostDao(): DiscussionPostDao
    abstract fun enrolmentRequestDao(): EnrolmentRequestDao
    abstract fun errorReportDao(): ErrorReportDao
    abstract fun externalAppPermissionDao(): ExternalAppPermissionDao
    // Hand-built like the other open getters; GroupMemberActorJoin is among the declared entities.
    open fun groupMemberActorJoinDao(): GroupMemberActorJoinDao = GroupMemberActorJoinDao_Impl(this)
    abstract fun holidayCalendarDao(): HolidayCalendarDao
    abstract fun holidayDao(): HolidayDao
    abstract fun languageDao(): LanguageDao
    abstract fun languageVariantDao(): LanguageVariantDao
    abstract fun leavingReasonDao(): LeavingReasonDao
    abstract fun messageDao(): MessageDao
    abstract fun offlineItemDao(): OfflineItemDao
    abstract fun peerReviewerAllocationDao(): PeerReviewerAllocationDao
    abstract fun personAuth2Dao(): PersonAuth2Dao
    abstract fun personDao(): PersonDao
    abstract fun personGroupDao(): PersonGroupDao
    abstract fun personGroupMemberDao(): PersonGroupMemberDao
    // Both this getter and the next build their _Impl over this database each time they are
    // called.
    open fun personParentJoinDao(): PersonParentJoinDao = PersonParentJoinDao_Impl(this)
    open fun personPasskeyDao(): PersonPasskeyDao = PersonPasskeyDao_Impl(this)
    abstract fun personPictureDao(): PersonPictureDao
    abstract fun reportDao(): ReportDao
    abstract fun scheduleDao(): ScheduleDao
    abstract fun scopedGrantDao(): ScopedGrantDao
    abstract fun siteDao(): SiteDao
    abstract fun siteTermsDao(): SiteTermsDao
    abstract fun statementContextActivityJoinDao(): StatementContextActivityJoinDao
    abstract fun statementDao(): StatementDao
    abstract fun statementEntityJsonDao(): StatementEntityJsonDao
    abstract fun studentResultDao(): StudentResultDao
    abstract fun systemPermissionDao(): SystemPermissionDao
    abstract fun transferJobDao(): TransferJobDao
    abstract fun transferJobErrorDao(): TransferJobErrorDao
    abstract fun transferJobItemDao(): TransferJobItemDao
    abstract fun userSessionDao(): UserSessionDao
    abstract fun verbDao(): VerbDao
    abstract fun verbLangMapEntryDao(): VerbLangMapEntryDao
    // The xapi-prefixed getters return types from the xapi DAO package, and callers reach them
    // only through these prefixed names.
    abstract fun xapiActivityEntityDao(): ActivityEntityDao
    abstract fun xapiSessionEntityDao(): XapiSessionEntityDao
    // Returns a StateDeleteCommandDao; its getter name differs from the type name, so search by
    // type when tracing its callers.
    abstract fun xapiStateDeleteCommandDao(): StateDeleteCommandDao
    abstract fun xapiStateEntityDao(): StateEntityDao
}
