/*
 * Wraps a UmAppDatabase as a repository that is itself a UmAppDatabase, so it can be used wherever
 * that type is expected. Most DAO getters return a *_Repo wrapper. Each wrapper is built once, on
 * first call, from the matching DAO of `database`, plus this repository and the HTTP client, time
 * offset and database name read from `config`. Six DAO getters have no wrapper and always throw
 * IllegalStateException, and requests for an SQLite open helper are refused. Change notification
 * comes from the unwrapped database's invalidation tracker, and the current time comes from a
 * RepositoryClock built on the same database and config.
 */
package com.mineza.core.db

import com.mineza.door.DoorDatabaseRepository
import repository.RepositoryClock
import repository.RepositoryConfig

import invalidation.InvalidationTrackerFactory

import io.ktor.client.HttpClient

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.mineza.core.db.dao.CacheLockJoinDao
import com.mineza.core.db.dao.ClazzAssignmentDao
import com.mineza.core.db.dao.ClazzAssignmentDao_Repo
import com.mineza.core.db.dao.ClazzDao
import com.mineza.core.db.dao.ClazzDao_Repo
import com.mineza.core.db.dao.ClazzEnrolmentDao
import com.mineza.core.db.dao.ClazzEnrolmentDao_Repo
import com.mineza.core.db.dao.ClazzInviteDao
import com.mineza.core.db.dao.ClazzInviteDao_Repo
import com.mineza.core.db.dao.ClazzLogAttendanceRecordDao
import com.mineza.core.db.dao.ClazzLogAttendanceRecordDao_Repo
import com.mineza.core.db.dao.ClazzLogDao
import com.mineza.core.db.dao.ClazzLogDao_Repo
import com.mineza.core.db.dao.CommentsDao
import com.mineza.core.db.dao.CommentsDao_Repo
import com.mineza.core.db.dao.ContentCategoryDao
import com.mineza.core.db.dao.ContentCategoryDao_Repo
import com.mineza.core.db.dao.ContentCategorySchemaDao
import com.mineza.core.db.dao.ContentCategorySchemaDao_Repo
import com.mineza.core.db.dao.ContentEntryContentCategoryJoinDao
import com.mineza.core.db.dao.ContentEntryContentCategoryJoinDao_Repo
import com.mineza.core.db.dao.ContentEntryDao
import com.mineza.core.db.dao.ContentEntryDao_Repo
import com.mineza.core.db.dao.ContentEntryImportJobDao
import com.mineza.core.db.dao.ContentEntryParentChildJoinDao
import com.mineza.core.db.dao.ContentEntryParentChildJoinDao_Repo
import com.mineza.core.db.dao.ContentEntryPicture2Dao
import com.mineza.core.db.dao.ContentEntryPicture2Dao_Repo
import com.mineza.core.db.dao.ContentEntryPictureDao
import com.mineza.core.db.dao.ContentEntryPictureDao_Repo
import com.mineza.core.db.dao.ContentEntryRelatedEntryJoinDao
import com.mineza.core.db.dao.ContentEntryRelatedEntryJoinDao_Repo
import com.mineza.core.db.dao.ContentEntryVersionDao
import com.mineza.core.db.dao.ContentEntryVersionDao_Repo
import com.mineza.core.db.dao.CourseAssignmentMarkDao
import com.mineza.core.db.dao.CourseAssignmentMarkDao_Repo
import com.mineza.core.db.dao.CourseAssignmentSubmissionDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionDao_Repo
import com.mineza.core.db.dao.CourseAssignmentSubmissionFileDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionFileDao_Repo
import com.mineza.core.db.dao.CourseBlockDao
import com.mineza.core.db.dao.CourseBlockDao_Repo
import com.mineza.core.db.dao.CourseBlockPictureDao
import com.mineza.core.db.dao.CourseBlockPictureDao_Repo
import com.mineza.core.db.dao.CourseGroupMemberDao
import com.mineza.core.db.dao.CourseGroupMemberDao_Repo
import com.mineza.core.db.dao.CourseGroupSetDao
import com.mineza.core.db.dao.CourseGroupSetDao_Repo
import com.mineza.core.db.dao.CoursePermissionDao
import com.mineza.core.db.dao.CoursePermissionDao_Repo
import com.mineza.core.db.dao.CoursePictureDao
import com.mineza.core.db.dao.CoursePictureDao_Repo
import com.mineza.core.db.dao.CourseTerminologyDao
import com.mineza.core.db.dao.CourseTerminologyDao_Repo
import com.mineza.core.db.dao.DeletedItemDao
import com.mineza.core.db.dao.DeletedItemDao_Repo
import com.mineza.core.db.dao.DiscussionPostDao
import com.mineza.core.db.dao.DiscussionPostDao_Repo
import com.mineza.core.db.dao.EnrolmentRequestDao
import com.mineza.core.db.dao.EnrolmentRequestDao_Repo
import com.mineza.core.db.dao.ErrorReportDao
import com.mineza.core.db.dao.ErrorReportDao_Repo
import com.mineza.core.db.dao.ExternalAppPermissionDao
import com.mineza.core.db.dao.HolidayCalendarDao
import com.mineza.core.db.dao.HolidayCalendarDao_Repo
import com.mineza.core.db.dao.HolidayDao
import com.mineza.core.db.dao.HolidayDao_Repo
import com.mineza.core.db.dao.LanguageDao
import com.mineza.core.db.dao.LanguageDao_Repo
import com.mineza.core.db.dao.LanguageVariantDao
import com.mineza.core.db.dao.LanguageVariantDao_Repo
import com.mineza.core.db.dao.LeavingReasonDao
import com.mineza.core.db.dao.LeavingReasonDao_Repo
import com.mineza.core.db.dao.MessageDao
import com.mineza.core.db.dao.MessageDao_Repo
import com.mineza.core.db.dao.OfflineItemDao
import com.mineza.core.db.dao.OfflineItemDao_Repo
import com.mineza.core.db.dao.PeerReviewerAllocationDao
import com.mineza.core.db.dao.PeerReviewerAllocationDao_Repo
import com.mineza.core.db.dao.PersonAuth2Dao
import com.mineza.core.db.dao.PersonAuth2Dao_Repo
import com.mineza.core.db.dao.PersonDao
import com.mineza.core.db.dao.PersonDao_Repo
import com.mineza.core.db.dao.PersonGroupDao
import com.mineza.core.db.dao.PersonGroupDao_Repo
import com.mineza.core.db.dao.PersonGroupMemberDao
import com.mineza.core.db.dao.PersonGroupMemberDao_Repo
import com.mineza.core.db.dao.PersonParentJoinDao
import com.mineza.core.db.dao.PersonParentJoinDao_Repo
import com.mineza.core.db.dao.PersonPasskeyDao
import com.mineza.core.db.dao.PersonPasskeyDao_Repo
import com.mineza.core.db.dao.PersonPictureDao
import com.mineza.core.db.dao.PersonPictureDao_Repo
import com.mineza.core.db.dao.ReportDao
import com.mineza.core.db.dao.ReportDao_Repo
import com.mineza.core.db.dao.ScheduleDao
import com.mineza.core.db.dao.ScheduleDao_Repo
import com.mineza.core.db.dao.ScopedGrantDao
import com.mineza.core.db.dao.ScopedGrantDao_Repo
import com.mineza.core.db.dao.SiteDao
import com.mineza.core.db.dao.SiteDao_Repo
import com.mineza.core.db.dao.SiteTermsDao
import com.mineza.core.db.dao.SiteTermsDao_Repo
import com.mineza.core.db.dao.StudentResultDao
import com.mineza.core.db.dao.StudentResultDao_Repo
import com.mineza.core.db.dao.SystemPermissionDao
import com.mineza.core.db.dao.SystemPermissionDao_Repo
import com.mineza.core.db.dao.TransferJobDao
import com.mineza.core.db.dao.TransferJobErrorDao
import com.mineza.core.db.dao.TransferJobItemDao
import com.mineza.core.db.dao.UserSessionDao
import com.mineza.core.db.dao.UserSessionDao_Repo
import com.mineza.core.db.dao.xapi.ActivityEntityDao
import com.mineza.core.db.dao.xapi.ActivityEntityDao_Repo
import com.mineza.core.db.dao.xapi.ActivityExtensionDao
import com.mineza.core.db.dao.xapi.ActivityExtensionDao_Repo
import com.mineza.core.db.dao.xapi.ActivityInteractionDao
import com.mineza.core.db.dao.xapi.ActivityInteractionDao_Repo
import com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao
import com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao_Repo
import com.mineza.core.db.dao.xapi.ActorDao
import com.mineza.core.db.dao.xapi.ActorDao_Repo
import com.mineza.core.db.dao.xapi.GroupMemberActorJoinDao
import com.mineza.core.db.dao.xapi.GroupMemberActorJoinDao_Repo
import com.mineza.core.db.dao.xapi.StateDeleteCommandDao
import com.mineza.core.db.dao.xapi.StateDeleteCommandDao_Repo
import com.mineza.core.db.dao.xapi.StateEntityDao
import com.mineza.core.db.dao.xapi.StateEntityDao_Repo
import com.mineza.core.db.dao.xapi.StatementContextActivityJoinDao
import com.mineza.core.db.dao.xapi.StatementContextActivityJoinDao_Repo
import com.mineza.core.db.dao.xapi.StatementDao
import com.mineza.core.db.dao.xapi.StatementDao_Repo
import com.mineza.core.db.dao.xapi.StatementEntityJsonDao
import com.mineza.core.db.dao.xapi.StatementEntityJsonDao_Repo
import com.mineza.core.db.dao.xapi.VerbDao
import com.mineza.core.db.dao.xapi.VerbDao_Repo
import com.mineza.core.db.dao.xapi.VerbLangMapEntryDao
import com.mineza.core.db.dao.xapi.VerbLangMapEntryDao_Repo
import com.mineza.core.db.dao.xapi.XapiSessionEntityDao
import com.mineza.core.db.dao.xapi.XapiSessionEntityDao_Repo

/**
 * The two database parameters have different roles. Every DAO wrapper and the clock are built from
 * `database`. `unwrappedDatabase` is read only by the invalidationTracker getter, which casts it
 * to RoomDatabase. `config` is the single source for dbName, httpClient and timeOffset, which are
 * getters over it, not copies. Because the class extends UmAppDatabase, callers see the same DAO
 * methods as on a plain database but receive wrapper objects from most of them.
 */
class UmAppDatabase_Repo(

        override val database: UmAppDatabase,

        private val unwrappedDatabase: UmAppDatabase,

        override val config: RepositoryConfig,

        ): UmAppDatabase(), DoorDatabaseRepository {
    companion object {

    }

    /**
     * Created during construction, before any DAO holder, from the same `database` and `config`
     * the wrappers use. It is private and reached only through currentTime, which asks it for a
     * new value on every read.
     */
    private val clock = RepositoryClock(database, config)

    /**
     * Reads config.dbName again on every access, so this repository keeps no copy of the name of
     * its own. It is the last argument passed to each DAO wrapper.
     */
    private val dbName: String
        get() = config.dbName

    /**
     * Public view of the client held by `config`. Each wrapper receives whatever config.httpClient
     * returns at the moment that wrapper's holder first runs.
     */
    val httpClient: HttpClient
        get() = config.httpClient

    /**
     * The tracker built here by InvalidationTrackerFactory is given this repository. The
     * invalidationTracker property further down is overridden to return the unwrapped database's
     * tracker, so reads of that property go to the unwrapped database, not to this method. The
     * suppression only silences deprecation warnings on this override.
     */
    @Suppress("DEPRECATION")
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTrackerFactory.create(this)

    /**
     * The repository opens no SQLite connection of its own; data access goes through the DAO
     * wrappers over `database`. Inside this method, the parameter named `config` hides the class's
     * RepositoryConfig, but the body does not use it.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Thrown on every call, whatever configuration is passed in. IllegalAccessException is a
        // checked exception in Java, but Kotlin does not require it to be declared, so Java
        // callers get no compile-time warning of it.
        throw IllegalAccessException("Cannot use open helper on repository")
    }

    /**
     * Returns the single PersonPictureDao_Repo from its holder. The declared return type is the
     * PersonPictureDao interface, so callers use the wrapper through that type, as they would a
     * plain DAO.
     */
    override fun personPictureDao(): PersonPictureDao {
        return lazyPersonPictureDao.value
    }

    /**
     * Kotlin's default `lazy` is synchronized, so if two threads make the first call at once, only
     * one PersonPictureDao_Repo is created. Arguments are the wrapped database, this repository,
     * the wrapped DAO, then `httpClient`, `timeOffset` and `dbName`. All of these are read when the
     * holder first runs and stay fixed in that DAO from then on. The holders are assigned in
     * declaration order while the constructor runs. A DAO getter called before its holder is
     * assigned would find it unset, so these getters are meant for use after construction.
     */
    private val lazyPersonPictureDao = lazy { PersonPictureDao_Repo(database, this,
        database.personPictureDao(),httpClient, timeOffset, dbName) }

    /**
     * A worked case for every getter of this shape. The first call runs the holder's lambda, which
     * calls database.verbLangMapEntryDao() once and wraps the result. A second call returns that
     * same VerbLangMapEntryDao_Repo, and the holder does not call database.verbLangMapEntryDao()
     * again.
     */
    override fun verbLangMapEntryDao(): VerbLangMapEntryDao {
        return lazyVerbLangMapEntryDao.value
    }

    private val lazyVerbLangMapEntryDao = lazy { VerbLangMapEntryDao_Repo(database, this,
        database.verbLangMapEntryDao(),httpClient, timeOffset, dbName) }

    /**
     * Suppose building the wrapper throws, for example because database.statementDao() fails.
     * Kotlin's lazy then stores no value, so the next statementDao() call runs the lambda again
     * instead of rethrowing a saved error.
     */
    override fun statementDao(): StatementDao {
        return lazyStatementDao.value
    }

    private val lazyStatementDao = lazy { StatementDao_Repo(database, this,
        database.statementDao(),httpClient, timeOffset, dbName) }

    /**
     * Each call returns the same XapiSessionEntityDao_Repo instance once it has been built. Code
     * that compares DAOs by identity will see one object per repository, not one per call.
     */
    override fun xapiSessionEntityDao(): XapiSessionEntityDao {
        return lazyXapiSessionEntityDao.value
    }

    private val lazyXapiSessionEntityDao = lazy { XapiSessionEntityDao_Repo(database, this,
        database.xapiSessionEntityDao(),httpClient, timeOffset, dbName) }

    /**
     * Calling holidayDao() builds only the holiday wrapper; no other holder runs. A repository on
     * which only a few getters are used therefore creates only those few wrappers.
     */
    override fun holidayDao(): HolidayDao {
        return lazyHolidayDao.value
    }

    private val lazyHolidayDao = lazy { HolidayDao_Repo(database, this,
        database.holidayDao(),httpClient, timeOffset, dbName) }

    override fun contentEntryParentChildJoinDao(): ContentEntryParentChildJoinDao {
        return lazyContentEntryParentChildJoinDao.value
    }

    /**
     * The inner DAO comes from `database`, not from `unwrappedDatabase`. In this class the
     * unwrapped database is used only for invalidation tracking.
     */
    private val lazyContentEntryParentChildJoinDao = lazy { ContentEntryParentChildJoinDao_Repo(database, this,
        database.contentEntryParentChildJoinDao(),httpClient, timeOffset, dbName) }

    /**
     * The returned object is typed as the interface, but it is always the
     * PeerReviewerAllocationDao_Repo from the holder, never the raw DAO from `database`.
     */
    override fun peerReviewerAllocationDao(): PeerReviewerAllocationDao {
        return lazyPeerReviewerAllocationDao.value
    }

    private val lazyPeerReviewerAllocationDao = lazy { PeerReviewerAllocationDao_Repo(database, this,
        database.peerReviewerAllocationDao(),httpClient, timeOffset, dbName) }

    override fun coursePermissionDao(): CoursePermissionDao {
        return lazyCoursePermissionDao.value
    }

    /**
     * As with every holder here, the lambda passes `this`. The wrapper therefore keeps a reference
     * back to this repository, and through it the public members currentTime, httpClient and the
     * other DAO getters are reachable.
     */
    private val lazyCoursePermissionDao = lazy { CoursePermissionDao_Repo(database, this,
        database.coursePermissionDao(),httpClient, timeOffset, dbName) }

    override fun statementContextActivityJoinDao(): StatementContextActivityJoinDao {
        return lazyStatementContextActivityJoinDao.value
    }

    private val lazyStatementContextActivityJoinDao = lazy { StatementContextActivityJoinDao_Repo(database, this,
        database.statementContextActivityJoinDao(),httpClient, timeOffset, dbName) }

    override fun courseAssignmentMarkDao(): CourseAssignmentMarkDao {
        return lazyCourseAssignmentMarkDao.value
    }

    private val lazyCourseAssignmentMarkDao = lazy { CourseAssignmentMarkDao_Repo(database, this,
        database.courseAssignmentMarkDao(),httpClient, timeOffset, dbName) }

    /**
     * Same cached-wrapper pattern: one OfflineItemDao_Repo per repository, created on the first
     * call to this getter.
     */
    override fun offlineItemDao(): OfflineItemDao {
        return lazyOfflineItemDao.value
    }

    private val lazyOfflineItemDao = lazy { OfflineItemDao_Repo(database, this,
        database.offlineItemDao(),httpClient, timeOffset, dbName) }

    override fun errorReportDao(): ErrorReportDao {
        return lazyErrorReportDao.value
    }

    private val lazyErrorReportDao = lazy { ErrorReportDao_Repo(database, this,
        database.errorReportDao(),httpClient, timeOffset, dbName) }

    override fun scheduleDao(): ScheduleDao {
        return lazyScheduleDao.value
    }

    private val lazyScheduleDao = lazy { ScheduleDao_Repo(database, this,
        database.scheduleDao(),httpClient, timeOffset, dbName) }

    /**
     * clazzDao() and clazzEnrolmentDao() each have their own holder. Each wrapper is built around
     * its own DAO taken from `database`, and building one does not build the other.
     */
    override fun clazzDao(): ClazzDao {
        return lazyClazzDao.value
    }

    private val lazyClazzDao = lazy { ClazzDao_Repo(database, this,
        database.clazzDao(),httpClient, timeOffset, dbName) }

    override fun clazzEnrolmentDao(): ClazzEnrolmentDao {
        return lazyClazzEnrolmentDao.value
    }

    private val lazyClazzEnrolmentDao = lazy { ClazzEnrolmentDao_Repo(database, this,
        database.clazzEnrolmentDao(),httpClient, timeOffset, dbName) }

    /**
     * The wrapper for PersonAuth2Dao is built on demand like the rest. If this getter is never
     * called, database.personAuth2Dao() is never called through this repository either.
     */
    override fun personAuth2Dao(): PersonAuth2Dao {
        return lazyPersonAuth2Dao.value
    }

    private val lazyPersonAuth2Dao = lazy { PersonAuth2Dao_Repo(database, this,
        database.personAuth2Dao(),httpClient, timeOffset, dbName) }

    override fun personPasskeyDao(): PersonPasskeyDao {
        return lazyPersonPasskeyDao.value
    }

    private val lazyPersonPasskeyDao = lazy { PersonPasskeyDao_Repo(database, this,
        database.personPasskeyDao(),httpClient, timeOffset, dbName) }

    override fun activityLangMapEntryDao(): ActivityLangMapEntryDao {
        return lazyActivityLangMapEntryDao.value
    }

    private val lazyActivityLangMapEntryDao = lazy { ActivityLangMapEntryDao_Repo(database, this,
        database.activityLangMapEntryDao(),httpClient, timeOffset, dbName) }

    override fun courseGroupMemberDao(): CourseGroupMemberDao {
        return lazyCourseGroupMemberDao.value
    }

    private val lazyCourseGroupMemberDao = lazy { CourseGroupMemberDao_Repo(database, this,
        database.courseGroupMemberDao(),httpClient, timeOffset, dbName) }

    override fun courseGroupSetDao(): CourseGroupSetDao {
        return lazyCourseGroupSetDao.value
    }

    private val lazyCourseGroupSetDao = lazy { CourseGroupSetDao_Repo(database, this,
        database.courseGroupSetDao(),httpClient, timeOffset, dbName) }

    override fun personGroupDao(): PersonGroupDao {
        return lazyPersonGroupDao.value
    }

    private val lazyPersonGroupDao = lazy { PersonGroupDao_Repo(database, this,
        database.personGroupDao(),httpClient, timeOffset, dbName) }

    override fun personGroupMemberDao(): PersonGroupMemberDao {
        return lazyPersonGroupMemberDao.value
    }

    private val lazyPersonGroupMemberDao = lazy { PersonGroupMemberDao_Repo(database, this,
        database.personGroupMemberDao(),httpClient, timeOffset, dbName) }

    /**
     * Returns the DeletedItemDao_Repo wrapper, not the DAO from `database`. Any call made through
     * the result passes through that wrapper first.
     */
    override fun deletedItemDao(): DeletedItemDao {
        return lazyDeletedItemDao.value
    }

    private val lazyDeletedItemDao = lazy { DeletedItemDao_Repo(database, this,
        database.deletedItemDao(),httpClient, timeOffset, dbName) }

    override fun groupMemberActorJoinDao(): GroupMemberActorJoinDao {
        return lazyGroupMemberActorJoinDao.value
    }

    private val lazyGroupMemberActorJoinDao = lazy { GroupMemberActorJoinDao_Repo(database, this,
        database.groupMemberActorJoinDao(),httpClient, timeOffset, dbName) }

    override fun courseAssignmentSubmissionFileDao(): CourseAssignmentSubmissionFileDao {
        return lazyCourseAssignmentSubmissionFileDao.value
    }

    private val lazyCourseAssignmentSubmissionFileDao = lazy { CourseAssignmentSubmissionFileDao_Repo(database, this,
        database.courseAssignmentSubmissionFileDao(),httpClient, timeOffset, dbName) }

    override fun activityExtensionDao(): ActivityExtensionDao {
        return lazyActivityExtensionDao.value
    }

    private val lazyActivityExtensionDao = lazy { ActivityExtensionDao_Repo(database, this,
        database.activityExtensionDao(),httpClient, timeOffset, dbName) }

    override fun personParentJoinDao(): PersonParentJoinDao {
        return lazyPersonParentJoinDao.value
    }

    private val lazyPersonParentJoinDao = lazy { PersonParentJoinDao_Repo(database, this,
        database.personParentJoinDao(),httpClient, timeOffset, dbName) }

    /**
     * The first caller to reach this getter pays the cost of creating the ScopedGrantDao_Repo,
     * including the call to database.scopedGrantDao(). Later calls only read the cached value.
     */
    override fun scopedGrantDao(): ScopedGrantDao {
        return lazyScopedGrantDao.value
    }

    private val lazyScopedGrantDao = lazy { ScopedGrantDao_Repo(database, this,
        database.scopedGrantDao(),httpClient, timeOffset, dbName) }

    /**
     * Unlike the getters above, this one has no holder and no wrapper. Every call throws
     * IllegalStateException at once, without touching `database`, so code holding this repository
     * gets no ExternalAppPermissionDao from it.
     */
    override fun externalAppPermissionDao(): ExternalAppPermissionDao {
        throw IllegalStateException("ExternalAppPermissionDao is not annotated with @Repository")
    }

    /**
     * Follows the standard pattern. The UserSessionDao_Repo it returns is built from
     * database.userSessionDao() and this repository's config-derived values when first requested.
     */
    override fun userSessionDao(): UserSessionDao {
        return lazyUserSessionDao.value
    }

    private val lazyUserSessionDao = lazy { UserSessionDao_Repo(database, this,
        database.userSessionDao(),httpClient, timeOffset, dbName) }

    override fun commentsDao(): CommentsDao {
        return lazyCommentsDao.value
    }

    private val lazyCommentsDao = lazy { CommentsDao_Repo(database, this,
        database.commentsDao(),httpClient, timeOffset, dbName) }

    override fun holidayCalendarDao(): HolidayCalendarDao {
        return lazyHolidayCalendarDao.value
    }

    private val lazyHolidayCalendarDao = lazy { HolidayCalendarDao_Repo(database, this,
        database.holidayCalendarDao(),httpClient, timeOffset, dbName) }

    override fun courseTerminologyDao(): CourseTerminologyDao {
        return lazyCourseTerminologyDao.value
    }

    private val lazyCourseTerminologyDao = lazy { CourseTerminologyDao_Repo(database, this,
        database.courseTerminologyDao(),httpClient, timeOffset, dbName) }

    override fun verbDao(): VerbDao {
        return lazyVerbDao.value
    }

    private val lazyVerbDao = lazy { VerbDao_Repo(database, this,
        database.verbDao(),httpClient, timeOffset, dbName) }

    override fun actorDao(): ActorDao {
        return lazyActorDao.value
    }

    private val lazyActorDao = lazy { ActorDao_Repo(database, this,
        database.actorDao(),httpClient, timeOffset, dbName) }

    override fun contentCategorySchemaDao(): ContentCategorySchemaDao {
        return lazyContentCategorySchemaDao.value
    }

    private val lazyContentCategorySchemaDao = lazy { ContentCategorySchemaDao_Repo(database, this,
        database.contentCategorySchemaDao(),httpClient, timeOffset, dbName) }

    override fun activityInteractionDao(): ActivityInteractionDao {
        return lazyActivityInteractionDao.value
    }

    private val lazyActivityInteractionDao = lazy { ActivityInteractionDao_Repo(database, this,
        database.activityInteractionDao(),httpClient, timeOffset, dbName) }

    /**
     * Returns the SiteDao_Repo cached in lazySiteDao. The holder is shared by all callers of this
     * repository instance.
     */
    override fun siteDao(): SiteDao {
        return lazySiteDao.value
    }

    private val lazySiteDao = lazy { SiteDao_Repo(database, this,
        database.siteDao(),httpClient, timeOffset, dbName) }

    override fun siteTermsDao(): SiteTermsDao {
        return lazySiteTermsDao.value
    }

    private val lazySiteTermsDao = lazy { SiteTermsDao_Repo(database, this,
        database.siteTermsDao(),httpClient, timeOffset, dbName) }

    override fun leavingReasonDao(): LeavingReasonDao {
        return lazyLeavingReasonDao.value
    }

    private val lazyLeavingReasonDao = lazy { LeavingReasonDao_Repo(database, this,
        database.leavingReasonDao(),httpClient, timeOffset, dbName) }

    override fun coursePictureDao(): CoursePictureDao {
        return lazyCoursePictureDao.value
    }

    private val lazyCoursePictureDao = lazy { CoursePictureDao_Repo(database, this,
        database.coursePictureDao(),httpClient, timeOffset, dbName) }

    /**
     * One of three transfer-job getters with no wrapper here. Like transferJobErrorDao and
     * transferJobDao below, it always throws IllegalStateException.
     */
    override fun transferJobItemDao(): TransferJobItemDao {
        throw IllegalStateException("TransferJobItemDao is not annotated with @Repository")
    }

    /**
     * Throws on every call, like transferJobItemDao. A caller that asks this repository for both
     * DAOs fails on whichever it asks for first.
     */
    override fun transferJobErrorDao(): TransferJobErrorDao {
        throw IllegalStateException("TransferJobErrorDao is not annotated with @Repository")
    }

    /**
     * Each call after the first returns the same CourseAssignmentSubmissionDao_Repo. Its
     * constructor arguments were captured when it was built, so later changes to what config
     * returns do not reach it.
     */
    override fun courseAssignmentSubmissionDao(): CourseAssignmentSubmissionDao {
        return lazyCourseAssignmentSubmissionDao.value
    }

    private val lazyCourseAssignmentSubmissionDao = lazy { CourseAssignmentSubmissionDao_Repo(database, this,
        database.courseAssignmentSubmissionDao(),httpClient, timeOffset, dbName) }

    override fun messageDao(): MessageDao {
        return lazyMessageDao.value
    }

    private val lazyMessageDao = lazy { MessageDao_Repo(database, this,
        database.messageDao(),httpClient, timeOffset, dbName) }

    override fun contentCategoryDao(): ContentCategoryDao {
        return lazyContentCategoryDao.value
    }

    private val lazyContentCategoryDao = lazy { ContentCategoryDao_Repo(database, this,
        database.contentCategoryDao(),httpClient, timeOffset, dbName) }

    override fun courseBlockPictureDao(): CourseBlockPictureDao {
        return lazyCourseBlockPictureDao.value
    }

    private val lazyCourseBlockPictureDao = lazy { CourseBlockPictureDao_Repo(database, this,
        database.courseBlockPictureDao(),httpClient, timeOffset, dbName) }

    /**
     * Cache lock joins get no wrapper either. The call throws before any DAO is created, and no
     * holder state changes.
     */
    override fun cacheLockJoinDao(): CacheLockJoinDao {
        throw IllegalStateException("CacheLockJoinDao is not annotated with @Repository")
    }

    override fun transferJobDao(): TransferJobDao {
        throw IllegalStateException("TransferJobDao is not annotated with @Repository")
    }

    override fun languageVariantDao(): LanguageVariantDao {
        return lazyLanguageVariantDao.value
    }

    private val lazyLanguageVariantDao = lazy { LanguageVariantDao_Repo(database, this,
        database.languageVariantDao(),httpClient, timeOffset, dbName) }

    override fun statementEntityJsonDao(): StatementEntityJsonDao {
        return lazyStatementEntityJsonDao.value
    }

    private val lazyStatementEntityJsonDao = lazy { StatementEntityJsonDao_Repo(database, this,
        database.statementEntityJsonDao(),httpClient, timeOffset, dbName) }

    /**
     * The last holder-backed getter before the invalidationTracker and currentTime overrides.
     * Those two overrides do not affect the getters or holders around them.
     */
    override fun contentEntryContentCategoryJoinDao(): ContentEntryContentCategoryJoinDao {
        return lazyContentEntryContentCategoryJoinDao.value
    }

    private val lazyContentEntryContentCategoryJoinDao = lazy { ContentEntryContentCategoryJoinDao_Repo(database, this,
        database.contentEntryContentCategoryJoinDao(),httpClient, timeOffset, dbName) }

    // The repository shares the invalidation tracker of the unwrapped database
    override val invalidationTracker: InvalidationTracker
        get() = (unwrappedDatabase as RoomDatabase).invalidationTracker

    /**
     * Asks the clock again on each read, so two reads can differ. The clock was built from
     * `database` and `config`, the same pair the DAO wrappers use.
     */
    override val currentTime: Long get() = clock.now()

    /**
     * Returns the PersonDao_Repo built on first call. Its placement after the tracker and time
     * overrides makes no difference, because getter order has no effect at runtime.
     */
    override fun personDao(): PersonDao {
        return lazyPersonDao.value
    }

    private val lazyPersonDao = lazy { PersonDao_Repo(database, this,
        database.personDao(),httpClient, timeOffset, dbName) }

    override fun contentEntryDao(): ContentEntryDao {
        return lazyContentEntryDao.value
    }

    private val lazyContentEntryDao = lazy { ContentEntryDao_Repo(database, this,
        database.contentEntryDao(),httpClient, timeOffset, dbName) }

    override fun contentEntryVersionDao(): ContentEntryVersionDao {
        return lazyContentEntryVersionDao.value
    }

    private val lazyContentEntryVersionDao = lazy { ContentEntryVersionDao_Repo(database, this,
        database.contentEntryVersionDao(),httpClient, timeOffset, dbName) }

    /**
     * The last of the six getters here that always throw. Unlike the wrapped getters there is
     * nothing to cache, so every call throws again.
     */
    override fun contentEntryImportJobDao(): ContentEntryImportJobDao {
        throw IllegalStateException("ContentEntryImportJobDao is not annotated with @Repository")
    }

    override fun systemPermissionDao(): SystemPermissionDao {
        return lazySystemPermissionDao.value
    }

    private val lazySystemPermissionDao = lazy { SystemPermissionDao_Repo(database, this,
        database.systemPermissionDao(),httpClient, timeOffset, dbName) }

    /**
     * The getter name has an xapi prefix, while the wrapper type is StateDeleteCommandDao_Repo.
     * The holder asks `database` for xapiStateDeleteCommandDao(), matching the getter's name.
     */
    override fun xapiStateDeleteCommandDao(): StateDeleteCommandDao {
        return lazyXapiStateDeleteCommandDao.value
    }

    private val lazyXapiStateDeleteCommandDao = lazy { StateDeleteCommandDao_Repo(database, this,
        database.xapiStateDeleteCommandDao(),httpClient, timeOffset, dbName) }

    /**
     * The attendance-record wrapper and the class-log wrapper below are separate holders.
     * Requesting one leaves the other unbuilt.
     */
    override fun clazzLogAttendanceRecordDao(): ClazzLogAttendanceRecordDao {
        return lazyClazzLogAttendanceRecordDao.value
    }

    private val lazyClazzLogAttendanceRecordDao = lazy { ClazzLogAttendanceRecordDao_Repo(database, this,
        database.clazzLogAttendanceRecordDao(),httpClient, timeOffset, dbName) }

    override fun clazzLogDao(): ClazzLogDao {
        return lazyClazzLogDao.value
    }

    private val lazyClazzLogDao = lazy { ClazzLogDao_Repo(database, this,
        database.clazzLogDao(),httpClient, timeOffset, dbName) }

    override fun languageDao(): LanguageDao {
        return lazyLanguageDao.value
    }

    private val lazyLanguageDao = lazy { LanguageDao_Repo(database, this,
        database.languageDao(),httpClient, timeOffset, dbName) }

    override fun contentEntryRelatedEntryJoinDao(): ContentEntryRelatedEntryJoinDao {
        return lazyContentEntryRelatedEntryJoinDao.value
    }

    private val lazyContentEntryRelatedEntryJoinDao = lazy { ContentEntryRelatedEntryJoinDao_Repo(database, this,
        database.contentEntryRelatedEntryJoinDao(),httpClient, timeOffset, dbName) }

    /**
     * Standard cached wrapper. The ReportDao_Repo wraps the DAO that database.reportDao() returns
     * at its first call.
     */
    override fun reportDao(): ReportDao {
        return lazyReportDao.value
    }

    private val lazyReportDao = lazy { ReportDao_Repo(database, this,
        database.reportDao(),httpClient, timeOffset, dbName) }

    override fun studentResultDao(): StudentResultDao {
        return lazyStudentResultDao.value
    }

    private val lazyStudentResultDao = lazy { StudentResultDao_Repo(database, this,
        database.studentResultDao(),httpClient, timeOffset, dbName) }

    override fun discussionPostDao(): DiscussionPostDao {
        return lazyDiscussionPostDao.value
    }

    private val lazyDiscussionPostDao = lazy { DiscussionPostDao_Repo(database, this,
        database.discussionPostDao(),httpClient, timeOffset, dbName) }

    override fun contentEntryPictureDao(): ContentEntryPictureDao {
        return lazyContentEntryPictureDao.value
    }

    private val lazyContentEntryPictureDao = lazy { ContentEntryPictureDao_Repo(database, this,
        database.contentEntryPictureDao(),httpClient, timeOffset, dbName) }

    /**
     * Here the holder is named lazyStateEntityDao, without the getter's xapi prefix, but it still
     * calls database.xapiStateEntityDao(). If either name is changed, the getter, holder and
     * database call must stay paired.
     */
    override fun xapiStateEntityDao(): StateEntityDao {
        return lazyStateEntityDao.value
    }

    private val lazyStateEntityDao = lazy { StateEntityDao_Repo(database, this,
        database.xapiStateEntityDao(),httpClient, timeOffset, dbName) }

    /**
     * Same naming pattern as xapiStateEntityDao. The holder is lazyActivityEntityDao, while the
     * getter and the database accessor are both xapiActivityEntityDao.
     */
    override fun xapiActivityEntityDao(): ActivityEntityDao {
        return lazyActivityEntityDao.value
    }

    private val lazyActivityEntityDao = lazy { ActivityEntityDao_Repo(database, this,
        database.xapiActivityEntityDao(),httpClient, timeOffset, dbName) }

    override fun enrolmentRequestDao(): EnrolmentRequestDao {
        return lazyEnrolmentRequestDao.value
    }

    private val lazyEnrolmentRequestDao = lazy { EnrolmentRequestDao_Repo(database, this,
        database.enrolmentRequestDao(),httpClient, timeOffset, dbName) }

    override fun courseBlockDao(): CourseBlockDao {
        return lazyCourseBlockDao.value
    }

    private val lazyCourseBlockDao = lazy { CourseBlockDao_Repo(database, this,
        database.courseBlockDao(),httpClient, timeOffset, dbName) }

    /**
     * ContentEntryPicture2Dao and ContentEntryPictureDao have separate getters and separate
     * holders, each wrapping its own DAO from `database`. Calling one never builds the other.
     */
    override fun contentEntryPicture2Dao(): ContentEntryPicture2Dao {
        return lazyContentEntryPicture2Dao.value
    }

    private val lazyContentEntryPicture2Dao = lazy { ContentEntryPicture2Dao_Repo(database, this,
        database.contentEntryPicture2Dao(),httpClient, timeOffset, dbName) }

    override fun clazzAssignmentDao(): ClazzAssignmentDao {
        return lazyClazzAssignmentDao.value
    }

    private val lazyClazzAssignmentDao = lazy { ClazzAssignmentDao_Repo(database, this,
        database.clazzAssignmentDao(),httpClient, timeOffset, dbName) }

    /**
     * The last holder-backed getter in the class. Like every other, it returns a single
     * ClazzInviteDao_Repo per repository instance.
     */
    override fun clazzInviteDao(): ClazzInviteDao {
        return lazyClazzInviteDao.value
    }

    private val lazyClazzInviteDao = lazy { ClazzInviteDao_Repo(database, this,
        database.clazzInviteDao(),httpClient, timeOffset, dbName) }

    /**
     * Declared after every holder that passes it. This works because it is a getter with no
     * backing field: each read goes straight to config.timeOffset, so no initialization order
     * applies. A wrapper gets whatever config returns when that wrapper's holder runs.
     */
    val timeOffset: Long
        get() = config.timeOffset

}
