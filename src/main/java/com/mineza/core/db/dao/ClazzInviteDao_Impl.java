/*
 * Maps the ClazzInvite table to and from ClazzInvite objects for the abstract ClazzInviteDao, over
 * one RoomDatabase. The constructor builds reusable statements: three insert adapters that differ
 * only in their conflict rule, two full-row update adapters keyed on ciUid, and two fixed status
 * updates. Token lookups read one row, either as a one-shot suspend call or as a Flow that reruns
 * when ClazzInvite or Clazz change, and active invites come out as a PagingSource. Reads find
 * cursor columns by name and build entities from them. Both status updates acquire a shared
 * statement, bind it, run it in a transaction and release it, in that order.
 */
package com.mineza.core.db.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.paging.PagingSource;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.mineza.lib.db.composites.ClazzInviteAndClazz;
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone;
import com.mineza.lib.db.entities.Clazz;
import com.mineza.lib.db.entities.ClazzInvite;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked-warning suppression covers the raw adapter field types below, which hold typed
 * anonymous adapters.
 */
@SuppressWarnings("unchecked")
public final class ClazzInviteDao_Impl extends ClazzInviteDao {
  /**
   * Every query, flow, paging source and transaction below runs against this one database.
   */
  private final RoomDatabase database;

  /**
   * Plain insert: a row that clashes with a key or constraint makes the statement fail (OR ABORT).
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Insert that deletes a clashing row and writes the new one in its place (OR REPLACE).
   */
  private final EntityInsertionAdapter replaceAdapter;

  /**
   * Insert that skips a row that would clash, without an error (OR IGNORE).
   */
  private final EntityInsertionAdapter insertIgnoreAdapter;

  /**
   * Full-row update matched on ciUid that fails on a constraint clash.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Full-row update matched on ciUid that leaves a row unchanged if its new values would clash.
   */
  private final EntityDeletionOrUpdateAdapter updateIgnoreAdapter;

  /**
   * Sets the status and last-change time of one invite by uid, for updateInviteStatus.
   */
  private final SharedSQLiteStatement updateStatusQuery;

  /**
   * Sets status 3 on invites with a given contact, for updateStatusByContact.
   */
  private final SharedSQLiteStatement updateStatusByContactQuery;

  /**
   * Each statement wrapper is built once here. Room compiles its SQL on first use and reuses the
   * compiled statement while it is free, so per-call methods never recompile.
   */
  public ClazzInviteDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<ClazzInvite>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores NULL instead of a ciUid of 0. If ciUid is the integer primary key,
        // an unsaved invite with uid 0 then gets a key chosen by SQLite. Any other uid, such as
        // 42, is stored as given.
        return "INSERT OR ABORT INTO `ClazzInvite` (`ciUid`,`ciPersonUid`,`ciRoleId`,`ciClazzUid`,`inviteType`,`inviteContact`,`inviteToken`,`inviteStatus`,`inviteExpire`,`inviteLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt,
          @NonNull ClazzInvite entity) {
        // Room calls bind once per entity before running the statement, so every field must be
        // bound on each call.
        bindInsert(stmt, entity);
      }

			protected void bindInsert(@NotNull SupportSQLiteStatement _stmt,
					@NotNull ClazzInvite entity) {
        // Placeholder order must match the column list in createQuery, from 1 ciUid to 10
        // inviteLct. A new column has to be added to both, in every adapter here.
        _stmt.bindLong(1, entity.getCiUid());
        _stmt.bindLong(2, entity.getCiPersonUid());
        _stmt.bindLong(3, entity.getCiRoleId());
        _stmt.bindLong(4, entity.getCiClazzUid());
        _stmt.bindLong(5, entity.getInviteType());
        // bindString rejects null, so inviteContact and inviteToken must be non-null when an
        // invite is inserted.
        _stmt.bindString(6, entity.getInviteContact());
        _stmt.bindString(7, entity.getInviteToken());
        _stmt.bindLong(8, entity.getInviteStatus());
        _stmt.bindLong(9, entity.getInviteExpire());
        _stmt.bindLong(10, entity.getInviteLct());
			}
    };
    this.replaceAdapter = new EntityInsertionAdapter<ClazzInvite>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        // Same ten columns and binding as the plain insert; only the conflict rule differs. An
        // invite whose ciUid already exists replaces that whole row.
        return "INSERT OR REPLACE INTO `ClazzInvite` (`ciUid`,`ciPersonUid`,`ciRoleId`,`ciClazzUid`,`inviteType`,`inviteContact`,`inviteToken`,`inviteStatus`,`inviteExpire`,`inviteLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt,
          @NonNull ClazzInvite entity) {
        bindInsert(stmt, entity);
      }

			protected void bindInsert(@NotNull SupportSQLiteStatement _stmt,
					@NotNull ClazzInvite entity) {
        _stmt.bindLong(1, entity.getCiUid());
        _stmt.bindLong(2, entity.getCiPersonUid());
        _stmt.bindLong(3, entity.getCiRoleId());
        _stmt.bindLong(4, entity.getCiClazzUid());
        _stmt.bindLong(5, entity.getInviteType());
        _stmt.bindString(6, entity.getInviteContact());
        _stmt.bindString(7, entity.getInviteToken());
        _stmt.bindLong(8, entity.getInviteStatus());
        _stmt.bindLong(9, entity.getInviteExpire());
        _stmt.bindLong(10, entity.getInviteLct());
			}
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<ClazzInvite>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        // Same columns again; a clashing invite is dropped without error and the existing row is
        // kept.
        return "INSERT OR IGNORE INTO `ClazzInvite` (`ciUid`,`ciPersonUid`,`ciRoleId`,`ciClazzUid`,`inviteType`,`inviteContact`,`inviteToken`,`inviteStatus`,`inviteExpire`,`inviteLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt,
          @NonNull ClazzInvite entity) {
        bindInsert(stmt, entity);
      }

			protected void bindInsert(@NotNull SupportSQLiteStatement _stmt,
					@NotNull ClazzInvite entity) {
        _stmt.bindLong(1, entity.getCiUid());
        _stmt.bindLong(2, entity.getCiPersonUid());
        _stmt.bindLong(3, entity.getCiRoleId());
        _stmt.bindLong(4, entity.getCiClazzUid());
        _stmt.bindLong(5, entity.getInviteType());
        _stmt.bindString(6, entity.getInviteContact());
        _stmt.bindString(7, entity.getInviteToken());
        _stmt.bindLong(8, entity.getInviteStatus());
        _stmt.bindLong(9, entity.getInviteExpire());
        _stmt.bindLong(10, entity.getInviteLct());
			}
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ClazzInvite>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        // The eleventh placeholder is the WHERE key. It is bound from the same ciUid as the first,
        // so the key column is rewritten to its own value and never changes.
        return "UPDATE OR ABORT `ClazzInvite` SET `ciUid` = ?,`ciPersonUid` = ?,`ciRoleId` = ?,`ciClazzUid` = ?,`inviteType` = ?,`inviteContact` = ?,`inviteToken` = ?,`inviteStatus` = ?,`inviteExpire` = ?,`inviteLct` = ? WHERE `ciUid` = ?";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt,
          @NonNull ClazzInvite entity) {
        bindUpdate(stmt, entity);
      }

			protected void bindUpdate(@NotNull SupportSQLiteStatement _stmt,
					@NotNull ClazzInvite entity) {
        _stmt.bindLong(1, entity.getCiUid());
        _stmt.bindLong(2, entity.getCiPersonUid());
        _stmt.bindLong(3, entity.getCiRoleId());
        _stmt.bindLong(4, entity.getCiClazzUid());
        _stmt.bindLong(5, entity.getInviteType());
        _stmt.bindString(6, entity.getInviteContact());
        _stmt.bindString(7, entity.getInviteToken());
        _stmt.bindLong(8, entity.getInviteStatus());
        _stmt.bindLong(9, entity.getInviteExpire());
        _stmt.bindLong(10, entity.getInviteLct());
        // Binds the WHERE ciUid; an entity whose uid matches no row updates nothing.
        _stmt.bindLong(11, entity.getCiUid());
			}
    };
    this.updateIgnoreAdapter = new EntityDeletionOrUpdateAdapter<ClazzInvite>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        // Same update as above, but a row whose new values would break a constraint is skipped
        // instead of failing the statement.
        return "UPDATE OR IGNORE `ClazzInvite` SET `ciUid` = ?,`ciPersonUid` = ?,`ciRoleId` = ?,`ciClazzUid` = ?,`inviteType` = ?,`inviteContact` = ?,`inviteToken` = ?,`inviteStatus` = ?,`inviteExpire` = ?,`inviteLct` = ? WHERE `ciUid` = ?";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt,
          @NonNull ClazzInvite entity) {
        bindUpdate(stmt, entity);
      }

			protected void bindUpdate(@NotNull SupportSQLiteStatement _stmt,
					@NotNull ClazzInvite entity) {
        _stmt.bindLong(1, entity.getCiUid());
        _stmt.bindLong(2, entity.getCiPersonUid());
        _stmt.bindLong(3, entity.getCiRoleId());
        _stmt.bindLong(4, entity.getCiClazzUid());
        _stmt.bindLong(5, entity.getInviteType());
        _stmt.bindString(6, entity.getInviteContact());
        _stmt.bindString(7, entity.getInviteToken());
        _stmt.bindLong(8, entity.getInviteStatus());
        _stmt.bindLong(9, entity.getInviteExpire());
        _stmt.bindLong(10, entity.getInviteLct());
        // Must stay the same value as position 1, or the row matched and the key written would
        // differ.
        _stmt.bindLong(11, entity.getCiUid());
			}
    };
    this.updateStatusQuery = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders run status, then lct, then uid. That differs from the parameter order of
        // updateInviteStatus, so binding there follows this SQL order.
        final String _query = "\n        UPDATE ClazzInvite \n           SET inviteStatus = ?,\n               inviteLct = ?\n         WHERE ClazzInvite.ciUid =?\n    ";
        return _query;
      }
    };
    this.updateStatusByContactQuery = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes every row that shares the contact, not just one, and leaves inviteLct as it was.
        final String _query = "\n        UPDATE ClazzInvite \n          SET inviteStatus = 3\n        WHERE inviteContact = ?";
        return _query;
      }
    };
  }

	/**
	 * Looks up an invite by token together with its class's time zone, as a one-shot suspend call.
	 * It returns null when no invite has that token.
	 */
	@Override
  public Object findInviteWithTimeZoneByToken(@NonNull String inviteToken, @NotNull Continuation<? super ClazzInviteWithTimeZone> $completion) {
    // LEFT JOIN keeps an invite whose ciClazzUid matches no Clazz row. COALESCE then gives 'UTC',
    // so an invite for a missing class, or for a class with a NULL zone, still yields a time zone.
    final String _sql = "\n    SELECT ClazzInvite.*, \n           COALESCE(Clazz.clazzTimeZone, 'UTC') AS timeZone\n      FROM ClazzInvite\n           LEFT JOIN Clazz \n                     ON Clazz.clazzUid = ClazzInvite.ciClazzUid\n     WHERE ClazzInvite.inviteToken = ?\n";
    // Taken from Room's query pool with one argument slot, and released in the finally below once
    // the single run is over.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, inviteToken);
    // Cancelling the calling coroutine fires this signal, which can stop the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a read outside a transaction. The callable runs off the caller's thread and
    // resumes $completion with its result.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ClazzInviteWithTimeZone>() {
      @Override
      @Nullable
      public ClazzInviteWithTimeZone call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indices are found by name, so the column order of ClazzInvite.* does not matter. A
          // column that is absent makes getColumnIndexOrThrow throw IllegalArgumentException.
          final int _cursorIndexOfCiUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciUid");
          final int _cursorIndexOfCiPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciPersonUid");
          final int _cursorIndexOfCiRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ciRoleId");
          final int _cursorIndexOfCiClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciClazzUid");
          final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteType");
          final int _cursorIndexOfInviteContact = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteContact");
          final int _cursorIndexOfInviteToken = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteToken");
          final int _cursorIndexOfInviteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteStatus");
          final int _cursorIndexOfInviteExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteExpire");
          final int _cursorIndexOfInviteLct = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteLct");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final ClazzInviteWithTimeZone _result;
          // Only the first row is read, so if several invites share a token the rest are ignored.
          // With no rows, the result is null.
          if(_cursor.moveToFirst()) {
            final ClazzInvite _tmpClazzInvite;
            // The invite is left null only when all ten of its columns are NULL. Otherwise a NULL
            // numeric column reads as 0 through getLong or getInt.
            if (_cursor.isNull(_cursorIndexOfCiUid) && _cursor.isNull(_cursorIndexOfCiPersonUid) && _cursor.isNull(_cursorIndexOfCiRoleId) && _cursor.isNull(_cursorIndexOfCiClazzUid) && _cursor.isNull(_cursorIndexOfInviteType) && _cursor.isNull(_cursorIndexOfInviteContact) && _cursor.isNull(_cursorIndexOfInviteToken) && _cursor.isNull(_cursorIndexOfInviteStatus) && _cursor.isNull(_cursorIndexOfInviteExpire) && _cursor.isNull(_cursorIndexOfInviteLct)) {
              _tmpClazzInvite = null;
            } else {
              final long _tmpCiUid = _cursor.getLong(_cursorIndexOfCiUid);
              final long _tmpCiPersonUid = _cursor.getLong(_cursorIndexOfCiPersonUid);
              final long _tmpCiRoleId = _cursor.getLong(_cursorIndexOfCiRoleId);
              final long _tmpCiClazzUid = _cursor.getLong(_cursorIndexOfCiClazzUid);
              final int _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
              final String _tmpInviteContact = _cursor.getString(_cursorIndexOfInviteContact);
              final String _tmpInviteToken = _cursor.getString(_cursorIndexOfInviteToken);
              final int _tmpInviteStatus = _cursor.getInt(_cursorIndexOfInviteStatus);
              final long _tmpInviteExpire = _cursor.getLong(_cursorIndexOfInviteExpire);
              final long _tmpInviteLct = _cursor.getLong(_cursorIndexOfInviteLct);
              _tmpClazzInvite = new ClazzInvite(_tmpCiUid, _tmpCiPersonUid, _tmpCiRoleId, _tmpCiClazzUid, _tmpInviteType, _tmpInviteContact, _tmpInviteToken, _tmpInviteStatus, _tmpInviteExpire, _tmpInviteLct);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            // The result wraps the invite and the zone even in the case where the invite part is
            // null.
            _result = new ClazzInviteWithTimeZone(_tmpClazzInvite,_tmpTimeZone);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query run even if mapping throws, which returns
          // the query to Room's pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

	/**
	 * Same token lookup, but joined to the full Clazz row and returned as a Flow. The Flow emits a
	 * new result, or null, after writes to ClazzInvite or Clazz.
	 */
	@Override
  public Flow findInviteAndClazzByToken(@NonNull String inviteToken) {
    // Inner JOIN: an invite whose ciClazzUid matches no Clazz row gives no row, so the flow emits
    // null for that token.
    final String _sql = "\n    SELECT ClazzInvite.*, Clazz.*\n      FROM ClazzInvite\n           JOIN Clazz \n                ON Clazz.clazzUid = ClazzInvite.ciClazzUid\n     WHERE ClazzInvite.inviteToken = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, inviteToken);
    // These two table names are what Room watches to rerun the query; changes to other tables do
    // not trigger a new emission.
    return CoroutinesRoom.createFlow(database, false, new String[] {"ClazzInvite","Clazz"}, new Callable<ClazzInviteAndClazz>() {
			@Override
			@Nullable
			public ClazzInviteAndClazz call() throws Exception {
				final Cursor _cursor = DBUtil.query(database, _statement, false, null);
				try {
					final int _cursorIndexOfCiUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciUid");
					final int _cursorIndexOfCiPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciPersonUid");
					final int _cursorIndexOfCiRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ciRoleId");
					final int _cursorIndexOfCiClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciClazzUid");
					final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteType");
					final int _cursorIndexOfInviteContact = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteContact");
					final int _cursorIndexOfInviteToken = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteToken");
					final int _cursorIndexOfInviteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteStatus");
					final int _cursorIndexOfInviteExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteExpire");
					final int _cursorIndexOfInviteLct = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteLct");
					// Clazz columns are found by name next to the invite columns. Each name here
					// differs from the invite column names, so each index points at one table's
					// column.
					final int _cursorIndexOfClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzUid");
					final int _cursorIndexOfClazzName = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzName");
					final int _cursorIndexOfClazzDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzDesc");
					final int _cursorIndexOfAttendanceAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceAverage");
					final int _cursorIndexOfClazzHolidayUMCalendarUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzHolidayUMCalendarUid");
					final int _cursorIndexOfClazzScheuleUMCalendarUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzScheuleUMCalendarUid");
					final int _cursorIndexOfIsClazzActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isClazzActive");
					final int _cursorIndexOfClazzLocationUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLocationUid");
					final int _cursorIndexOfClazzStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzStartTime");
					final int _cursorIndexOfClazzEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzEndTime");
					final int _cursorIndexOfClazzFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzFeatures");
					final int _cursorIndexOfClazzSchoolUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzSchoolUid");
					final int _cursorIndexOfClazzEnrolmentPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzEnrolmentPolicy");
					final int _cursorIndexOfClazzTerminologyUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzTerminologyUid");
					final int _cursorIndexOfClazzMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzMasterChangeSeqNum");
					final int _cursorIndexOfClazzLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLocalChangeSeqNum");
					final int _cursorIndexOfClazzLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLastChangedBy");
					final int _cursorIndexOfClazzLct = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLct");
					final int _cursorIndexOfClazzTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzTimeZone");
					final int _cursorIndexOfClazzStudentsPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzStudentsPersonGroupUid");
					final int _cursorIndexOfClazzTeachersPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzTeachersPersonGroupUid");
					final int _cursorIndexOfClazzPendingStudentsPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzPendingStudentsPersonGroupUid");
					final int _cursorIndexOfClazzParentsPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzParentsPersonGroupUid");
					final int _cursorIndexOfClazzCode = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzCode");
					final int _cursorIndexOfClazzOwnerPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzOwnerPersonUid");
          final ClazzInviteAndClazz _result;
          // As in the suspend lookup, only the first joined row is used and an empty result maps
          // to null.
          if(_cursor.moveToFirst()) {
            final ClazzInvite _tmpClazzInvite;
            if (_cursor.isNull(_cursorIndexOfCiUid) && _cursor.isNull(_cursorIndexOfCiPersonUid) && _cursor.isNull(_cursorIndexOfCiRoleId) && _cursor.isNull(_cursorIndexOfCiClazzUid) && _cursor.isNull(_cursorIndexOfInviteType) && _cursor.isNull(_cursorIndexOfInviteContact) && _cursor.isNull(_cursorIndexOfInviteToken) && _cursor.isNull(_cursorIndexOfInviteStatus) && _cursor.isNull(_cursorIndexOfInviteExpire) && _cursor.isNull(_cursorIndexOfInviteLct)) {
              _tmpClazzInvite = null;
            } else {
              final long _tmpCiUid = _cursor.getLong(_cursorIndexOfCiUid);
              final long _tmpCiPersonUid = _cursor.getLong(_cursorIndexOfCiPersonUid);
              final long _tmpCiRoleId = _cursor.getLong(_cursorIndexOfCiRoleId);
              final long _tmpCiClazzUid = _cursor.getLong(_cursorIndexOfCiClazzUid);
              final int _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
              final String _tmpInviteContact = _cursor.getString(_cursorIndexOfInviteContact);
              final String _tmpInviteToken = _cursor.getString(_cursorIndexOfInviteToken);
              final int _tmpInviteStatus = _cursor.getInt(_cursorIndexOfInviteStatus);
              final long _tmpInviteExpire = _cursor.getLong(_cursorIndexOfInviteExpire);
              final long _tmpInviteLct = _cursor.getLong(_cursorIndexOfInviteLct);
              _tmpClazzInvite = new ClazzInvite(_tmpCiUid, _tmpCiPersonUid, _tmpCiRoleId, _tmpCiClazzUid, _tmpInviteType, _tmpInviteContact, _tmpInviteToken, _tmpInviteStatus, _tmpInviteExpire, _tmpInviteLct);
            }
            final Clazz _tmpClazz;
            // The Clazz is left null only when every one of its columns is NULL. Otherwise it is
            // built field by field below.
            if (_cursor.isNull(_cursorIndexOfClazzUid) && _cursor.isNull(_cursorIndexOfClazzName) && _cursor.isNull(_cursorIndexOfClazzDesc) && _cursor.isNull(_cursorIndexOfAttendanceAverage) && _cursor.isNull(_cursorIndexOfClazzHolidayUMCalendarUid) && _cursor.isNull(_cursorIndexOfClazzScheuleUMCalendarUid) && _cursor.isNull(_cursorIndexOfIsClazzActive) && _cursor.isNull(_cursorIndexOfClazzLocationUid) && _cursor.isNull(_cursorIndexOfClazzStartTime) && _cursor.isNull(_cursorIndexOfClazzEndTime) && _cursor.isNull(_cursorIndexOfClazzFeatures) && _cursor.isNull(_cursorIndexOfClazzSchoolUid) && _cursor.isNull(_cursorIndexOfClazzEnrolmentPolicy) && _cursor.isNull(_cursorIndexOfClazzTerminologyUid) && _cursor.isNull(_cursorIndexOfClazzMasterChangeSeqNum) && _cursor.isNull(_cursorIndexOfClazzLocalChangeSeqNum) && _cursor.isNull(_cursorIndexOfClazzLastChangedBy) && _cursor.isNull(_cursorIndexOfClazzLct) && _cursor.isNull(_cursorIndexOfClazzTimeZone) && _cursor.isNull(_cursorIndexOfClazzStudentsPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzTeachersPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzPendingStudentsPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzParentsPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzCode) && _cursor.isNull(_cursorIndexOfClazzOwnerPersonUid)) {
              _tmpClazz = null;
            } else {
              // Clazz is filled through setters. Its nullable strings (name, description, time
              // zone, code) are checked for NULL first, while numeric columns read NULL as 0.
              _tmpClazz = new Clazz();
              _tmpClazz.setClazzUid(_cursor.getLong(_cursorIndexOfClazzUid));
              final String _tmpClazzName;
              if (_cursor.isNull(_cursorIndexOfClazzName)) {
                _tmpClazzName = null;
              } else {
                _tmpClazzName = _cursor.getString(_cursorIndexOfClazzName);
              }
              _tmpClazz.setClazzName(_tmpClazzName);
              final String _tmpClazzDesc;
              if (_cursor.isNull(_cursorIndexOfClazzDesc)) {
                _tmpClazzDesc = null;
              } else {
                _tmpClazzDesc = _cursor.getString(_cursorIndexOfClazzDesc);
              }
              _tmpClazz.setClazzDesc(_tmpClazzDesc);
              _tmpClazz.setAttendanceAverage(_cursor.getFloat(_cursorIndexOfAttendanceAverage));
              _tmpClazz.setClazzHolidayUMCalendarUid(_cursor.getLong(_cursorIndexOfClazzHolidayUMCalendarUid));
              _tmpClazz.setClazzScheuleUMCalendarUid(_cursor.getLong(_cursorIndexOfClazzScheuleUMCalendarUid));
              final boolean _tmpIsClazzActive;
              // SQLite has no boolean type; any nonzero integer counts as active, so 1 gives true
              // and 0 gives false.
              _tmpIsClazzActive = _cursor.getInt(_cursorIndexOfIsClazzActive) != 0;
              _tmpClazz.setClazzActive(_tmpIsClazzActive);
              _tmpClazz.setClazzLocationUid(_cursor.getLong(_cursorIndexOfClazzLocationUid));
              _tmpClazz.setClazzStartTime(_cursor.getLong(_cursorIndexOfClazzStartTime));
              _tmpClazz.setClazzEndTime(_cursor.getLong(_cursorIndexOfClazzEndTime));
              _tmpClazz.setClazzFeatures(_cursor.getLong(_cursorIndexOfClazzFeatures));
              _tmpClazz.setClazzSchoolUid(_cursor.getLong(_cursorIndexOfClazzSchoolUid));
              _tmpClazz.setClazzEnrolmentPolicy(_cursor.getInt(_cursorIndexOfClazzEnrolmentPolicy));
              _tmpClazz.setClazzTerminologyUid(_cursor.getLong(_cursorIndexOfClazzTerminologyUid));
              _tmpClazz.setClazzMasterChangeSeqNum(_cursor.getLong(_cursorIndexOfClazzMasterChangeSeqNum));
              _tmpClazz.setClazzLocalChangeSeqNum(_cursor.getLong(_cursorIndexOfClazzLocalChangeSeqNum));
              _tmpClazz.setClazzLastChangedBy(_cursor.getInt(_cursorIndexOfClazzLastChangedBy));
              _tmpClazz.setClazzLct(_cursor.getLong(_cursorIndexOfClazzLct));
              final String _tmpClazzTimeZone;
              if (_cursor.isNull(_cursorIndexOfClazzTimeZone)) {
                _tmpClazzTimeZone = null;
              } else {
                _tmpClazzTimeZone = _cursor.getString(_cursorIndexOfClazzTimeZone);
              }
              _tmpClazz.setClazzTimeZone(_tmpClazzTimeZone);
              _tmpClazz.setClazzStudentsPersonGroupUid(_cursor.getLong(_cursorIndexOfClazzStudentsPersonGroupUid));
              _tmpClazz.setClazzTeachersPersonGroupUid(_cursor.getLong(_cursorIndexOfClazzTeachersPersonGroupUid));
              _tmpClazz.setClazzPendingStudentsPersonGroupUid(_cursor.getLong(_cursorIndexOfClazzPendingStudentsPersonGroupUid));
              _tmpClazz.setClazzParentsPersonGroupUid(_cursor.getLong(_cursorIndexOfClazzParentsPersonGroupUid));
              final String _tmpClazzCode;
              if (_cursor.isNull(_cursorIndexOfClazzCode)) {
                _tmpClazzCode = null;
              } else {
                _tmpClazzCode = _cursor.getString(_cursorIndexOfClazzCode);
              }
              _tmpClazz.setClazzCode(_tmpClazzCode);
              _tmpClazz.setClazzOwnerPersonUid(_cursor.getLong(_cursorIndexOfClazzOwnerPersonUid));
            }
            // Pairs the invite and the class, either of which may be null by the all-NULL checks
            // above.
            _result = new ClazzInviteAndClazz(_tmpClazzInvite,_tmpClazz);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

			// The query is rerun on every emission of the flow, so it is only released once the callable is collected.
			@Override
			protected void finalize() {
        _statement.release();
      }
    });
  }

	/**
	 * Pages through pending invites (status 0) for one person in one class that expire strictly
	 * after now. An invite whose inviteExpire equals now is left out.
	 */
	@Override
  public PagingSource<Integer, ClazzInvite> findActiveInvites(long personUid, long clazzUid, long now) {
    final String _sql = "SELECT * FROM ClazzInvite \n                 WHERE ciPersonUid = ? AND ciClazzUid = ? \n              AND inviteExpire > ? AND inviteStatus = 0";
    // Three slots, bound in the order person, class, now, to match the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, personUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, clazzUid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, now);
    // LimitOffsetPagingSource adds LIMIT and OFFSET to this query for each page. It invalidates
    // itself when ClazzInvite changes, so the status updates below end the current paging
    // generation.
    return new LimitOffsetPagingSource<ClazzInvite>(_statement, database, "ClazzInvite") {
      @Override
      @NonNull
      protected List<ClazzInvite> convertRows(@NonNull final Cursor _cursor) {
        final int _cursorIndexOfCiUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciUid");
        final int _cursorIndexOfCiPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciPersonUid");
        final int _cursorIndexOfCiRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ciRoleId");
        final int _cursorIndexOfCiClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciClazzUid");
        final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteType");
        final int _cursorIndexOfInviteContact = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteContact");
        final int _cursorIndexOfInviteToken = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteToken");
        final int _cursorIndexOfInviteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteStatus");
        final int _cursorIndexOfInviteExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteExpire");
        final int _cursorIndexOfInviteLct = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteLct");
        // Sized to the page's row count up front, so the list does not grow while it is filled.
        final List<ClazzInvite> _result = new ArrayList<ClazzInvite>(_cursor.getCount());
        // Rows are not null-checked here: a NULL numeric column becomes 0 and a NULL string column
        // comes back as null.
        while(_cursor.moveToNext()) {
          final ClazzInvite _item;
          final long _tmpCiUid = _cursor.getLong(_cursorIndexOfCiUid);
          final long _tmpCiPersonUid = _cursor.getLong(_cursorIndexOfCiPersonUid);
          final long _tmpCiRoleId = _cursor.getLong(_cursorIndexOfCiRoleId);
          final long _tmpCiClazzUid = _cursor.getLong(_cursorIndexOfCiClazzUid);
          final int _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
          final String _tmpInviteContact = _cursor.getString(_cursorIndexOfInviteContact);
          final String _tmpInviteToken = _cursor.getString(_cursorIndexOfInviteToken);
          final int _tmpInviteStatus = _cursor.getInt(_cursorIndexOfInviteStatus);
          final long _tmpInviteExpire = _cursor.getLong(_cursorIndexOfInviteExpire);
          final long _tmpInviteLct = _cursor.getLong(_cursorIndexOfInviteLct);
          _item = new ClazzInvite(_tmpCiUid, _tmpCiPersonUid, _tmpCiRoleId, _tmpCiClazzUid, _tmpInviteType, _tmpInviteContact, _tmpInviteToken, _tmpInviteStatus, _tmpInviteExpire, _tmpInviteLct);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

	/**
	 * Sets every invite with the given contact to status 3 and returns how many rows changed. For
	 * example, it returns 2 when two invites share that contact and 0 when none do.
	 */
	@Override
  public Object updateStatusByContact(@NonNull final String contact,
      @NotNull Continuation<? super Integer> $completion) {
    // true makes Room run the callable inside its transaction handling, as a write.
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
        // acquire hands out the compiled shared statement, or a fresh one while it is in use
        // elsewhere. The outer finally hands it back so later calls can reuse it.
        final SupportSQLiteStatement _stmt = updateStatusByContactQuery.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, contact);
        try {
          // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
          // rolls the update back.
          database.beginTransaction();
          try {
            // Number of rows the UPDATE changed, boxed as the Integer result.
            final Integer _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
          } finally {
            database.endTransaction();
          }
        } finally {
          updateStatusByContactQuery.release(_stmt);
        }
      }
    }, $completion);
  }

	/**
	 * Sets one invite's status and last-change time by uid. A uid that matches no row changes
	 * nothing and the call still returns normally.
	 */
	@Override
  public Object updateInviteStatus(final int status, final long inviteUid, final long lct,
      @NotNull Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
			@Override
      @NotNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateStatusQuery.acquire();
        int _argIndex = 1;
        // Bound in SQL order: status to 1, lct to 2, inviteUid to 3. Swapping lct and inviteUid
        // would update the wrong row or none, without an error.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lct);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, inviteUid);
        try {
          database.beginTransaction();
          try {
            // The changed-row count is discarded, so a caller cannot tell whether any row matched.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
						// Unit.INSTANCE completes the suspend call with no value once the
						// transaction is marked successful.
						return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Runs after endTransaction, so the statement is returned only once the transaction is
          // closed.
          updateStatusQuery.release(_stmt);
        }
      }
    }, $completion);
  }

	/**
	 * Returns the shared immutable empty list, which throws UnsupportedOperationException on add.
	 * Being raw-typed, it can be assigned to any List.
	 */
	public static List getEmptyList() {
		return Collections.EMPTY_LIST;
	}
}
