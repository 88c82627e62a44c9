/*
 * Stores and reads language-map rows keyed by activity uid and hash through a Room database. Each
 * write runs inside CoroutinesRoom.execute in its own transaction, so a call either commits as a
 * whole or rolls back. Reads run without a transaction. Whole entities go through a prepared
 * INSERT OR REPLACE adapter. A single row can also be added only when a matching interaction row
 * exists, and an existing row's value can be changed in place. All statements are built once in
 * the constructor against the same database and reused on every call.
 */
package com.mineza.core.db.dao.xapi;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;

import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ActivityLangMapEntryDao_Impl extends ActivityLangMapEntryDao {
  private final RoomDatabase __db;

  /**
   * Binds the seven entity fields in the column order of its INSERT OR REPLACE. A row whose key
   * collides with an existing one replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<ActivityLangMapEntry> __insertionAdapterOfActivityLangMapEntry;

  /**
   * A SharedSQLiteStatement compiles its SQL once and hands the same statement to each acquire
   * call. Every user must release it when finished so the next call can reuse it.
   */
  private final SharedSQLiteStatement __updateValueStatement;

  private final SharedSQLiteStatement __insertSelectStatement;

  public ActivityLangMapEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityLangMapEntry = new EntityInsertionAdapter<ActivityLangMapEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ActivityLangMapEntry` (`almeActivityUid`,`almeHash`,`almeLangCode`,`almePropName`,`almeValue`,`almeAieHash`,`almeLastMod`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActivityLangMapEntry entity) {
        stmt.bindLong(1, entity.getAlmeActivityUid());
        stmt.bindLong(2, entity.getAlmeHash());
        // The three text fields may be null and are then bound as SQL NULL. The four long fields
        // are bound as they are.
        if (entity.getAlmeLangCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getAlmeLangCode());
        }
        if (entity.getAlmePropName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getAlmePropName());
        }
        if (entity.getAlmeValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getAlmeValue());
        }
        stmt.bindLong(6, entity.getAlmeAieHash());
        stmt.bindLong(7, entity.getAlmeLastMod());
      }
    };
    this.__insertSelectStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SELECT of bound constants yields one row only when an interaction with the given
        // activity uid and aie hash exists. Otherwise it yields no rows, and the INSERT adds
        // nothing without raising an error.
        return "\n        INSERT OR REPLACE \n        INTO ActivityLangMapEntry(almeActivityUid, almeHash, almeLangCode, almePropName, almeValue, almeAieHash, almeLastMod)\n        SELECT ? AS almeActivityUid,\n               ? AS almeHash,\n               ? AS almeLangCode,\n               ? AS almePropName,\n               ? AS almeValue,\n               ? AS almeAieHash,\n               ? AS almeLastMod\n         WHERE EXISTS(SELECT 1\n                        FROM ActivityInteractionEntity\n                       WHERE ActivityInteractionEntity.aieActivityUid = ?\n                         AND ActivityInteractionEntity.aieHash = ?)\n          \n    ";
      }
    };
    this.__updateValueStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows change only when the stored value differs from the new one, so writing the same
        // value leaves almeLastMod untouched. In SQL, != against NULL is never true, so a null new
        // value or a null stored value changes no row.
        return "\n        UPDATE ActivityLangMapEntry\n           SET almeValue = ?,\n               almeLastMod = ?\n         WHERE almeActivityUid = ?\n           AND almeHash = ?\n           AND almeValue != ?       \n    ";
      }
    };
  }

  @Override
  public Object upsert(final List<ActivityLangMapEntry> entityList,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All entities are inserted under one transaction, so an exception on any entity rolls
          // back the ones already written in this call. An empty list inserts nothing and commits
          // with no change.
          __insertionAdapterOfActivityLangMapEntry.insert(entityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction commits only if setTransactionSuccessful ran. An exception thrown by
          // insert skips that call, so the work is rolled back.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIfInteractionExists(final long almActivityUid, final long almHash,
      final String almPropName, final String almLangCode, final String almValue,
      final long almAieHash, final long almLastMod, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is released in the outer finally once the transaction has ended,
        // whether the insert succeeds or throws.
        final SupportSQLiteStatement _stmt = __insertSelectStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, almActivityUid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, almHash);
        // The method takes the prop name before the lang code. Lang code is still bound at
        // position 3 and prop name at 4, to match the INSERT column list.
        _argIndex = 3;
        if (almLangCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, almLangCode);
        }
        _argIndex = 4;
        if (almPropName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, almPropName);
        }
        _argIndex = 5;
        if (almValue == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, almValue);
        }
        _argIndex = 6;
        _stmt.bindLong(_argIndex, almAieHash);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, almLastMod);
        // Positions 8 and 9 feed the EXISTS check. For example, activity uid 5 with aie hash 77 is
        // inserted only if an interaction row with aieActivityUid 5 and aieHash 77 exists.
        _argIndex = 8;
        _stmt.bindLong(_argIndex, almActivityUid);
        _argIndex = 9;
        _stmt.bindLong(_argIndex, almAieHash);
        try {
          __db.beginTransaction();
          try {
            // The returned row id is ignored. A skipped insert still counts as success, and the
            // transaction commits.
            _stmt.executeInsert();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __insertSelectStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateValue(final long almActivityUid, final long almHash, final String almValue,
      final long almLastMod, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateValueStatement.acquire();
        int _argIndex = 1;
        // The new value is bound twice: at position 1 for SET and at position 5 for the != filter.
        // Both must carry the same value.
        if (almValue == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, almValue);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, almLastMod);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, almActivityUid);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, almHash);
        _argIndex = 5;
        if (almValue == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, almValue);
        }
        try {
          __db.beginTransaction();
          try {
            // The count of changed rows is dropped, so callers cannot tell whether any row
            // matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __updateValueStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object findByActivityUid(final long activityUid,
      final Continuation<? super List<ActivityLangMapEntry>> $completion) {
    final String _sql = "\n        SELECT ActivityLangMapEntry.*\n          FROM ActivityLangMapEntry\n         WHERE ActivityLangMapEntry.almeActivityUid = ?\n    ";
    // The query comes from Room's pool and is bound before the callable runs. It is released in
    // the finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, activityUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivityLangMapEntry>>() {
      @Override
      public List<ActivityLangMapEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. A missing column throws
          // instead of reading the wrong slot.
          final int _cursorIndexOfAlmeActivityUid = CursorUtil.getColumnIndexOrThrow(_cursor, "almeActivityUid");
          final int _cursorIndexOfAlmeHash = CursorUtil.getColumnIndexOrThrow(_cursor, "almeHash");
          final int _cursorIndexOfAlmeLangCode = CursorUtil.getColumnIndexOrThrow(_cursor, "almeLangCode");
          final int _cursorIndexOfAlmePropName = CursorUtil.getColumnIndexOrThrow(_cursor, "almePropName");
          final int _cursorIndexOfAlmeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "almeValue");
          final int _cursorIndexOfAlmeAieHash = CursorUtil.getColumnIndexOrThrow(_cursor, "almeAieHash");
          final int _cursorIndexOfAlmeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "almeLastMod");
          // The list is sized from the row count. With no matching rows the loop never runs and an
          // empty list is returned.
          final List<ActivityLangMapEntry> _result = new ArrayList<ActivityLangMapEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActivityLangMapEntry _item;
            final long _tmpAlmeActivityUid;
            _tmpAlmeActivityUid = _cursor.getLong(_cursorIndexOfAlmeActivityUid);
            final long _tmpAlmeHash;
            _tmpAlmeHash = _cursor.getLong(_cursorIndexOfAlmeHash);
            final String _tmpAlmeLangCode;
            // Only the three text columns are checked for NULL. The long columns are read
            // directly.
            if (_cursor.isNull(_cursorIndexOfAlmeLangCode)) {
              _tmpAlmeLangCode = null;
            } else {
              _tmpAlmeLangCode = _cursor.getString(_cursorIndexOfAlmeLangCode);
            }
            final String _tmpAlmePropName;
            if (_cursor.isNull(_cursorIndexOfAlmePropName)) {
              _tmpAlmePropName = null;
            } else {
              _tmpAlmePropName = _cursor.getString(_cursorIndexOfAlmePropName);
            }
            final String _tmpAlmeValue;
            if (_cursor.isNull(_cursorIndexOfAlmeValue)) {
              _tmpAlmeValue = null;
            } else {
              _tmpAlmeValue = _cursor.getString(_cursorIndexOfAlmeValue);
            }
            final long _tmpAlmeAieHash;
            _tmpAlmeAieHash = _cursor.getLong(_cursorIndexOfAlmeAieHash);
            final long _tmpAlmeLastMod;
            _tmpAlmeLastMod = _cursor.getLong(_cursorIndexOfAlmeLastMod);
            // Constructor arguments follow the table's column order: uid, hash, lang code, prop
            // name, value, aie hash, last mod.
            _item = new ActivityLangMapEntry(_tmpAlmeActivityUid,_tmpAlmeHash,_tmpAlmeLangCode,_tmpAlmePropName,_tmpAlmeValue,_tmpAlmeAieHash,_tmpAlmeLastMod);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, both on success and when
          // reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns the shared immutable empty list from Collections.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }
}
