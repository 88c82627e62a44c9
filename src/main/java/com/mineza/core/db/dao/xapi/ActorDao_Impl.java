/*
 * Writes and reads actor rows through a Room database. Two prepared insert adapters share the same
 * eleven-column binding but differ in conflict handling: one keeps the existing row, the other
 * replaces it. Name changes go through a reused UPDATE that touches only rows whose name actually
 * differs. A read returns uid, etag and lct for a list of uids, using an IN clause sized to that
 * list. Each write runs in its own transaction inside CoroutinesRoom.execute, so a failure partway
 * through a list rolls back the whole call.
 */
package com.mineza.core.db.dao.xapi;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;

import com.mineza.lib.db.entities.xapi.ActorEntity;

import composites.ActorUidEtagLct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ActorDao_Impl extends ActorDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR IGNORE: a row that collides with an existing key or unique value is skipped, and the
   * stored row stays as it was.
   */
  private final EntityInsertionAdapter<ActorEntity> __insertionAdapterOfActorEntity;

  /**
   * INSERT OR REPLACE: the colliding stored row is deleted and the new one is inserted in its
   * place.
   */
  private final EntityInsertionAdapter<ActorEntity> __insertionAdapterOfActorEntity_1;

  private final SharedSQLiteStatement __updateNameStatement;

  public ActorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActorEntity = new EntityInsertionAdapter<ActorEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound actorUid of 0 into NULL. Uid 0 is written as NULL, while any
        // other uid, such as 42, is written unchanged.
        return "INSERT OR IGNORE INTO `ActorEntity` (`actorUid`,`actorPersonUid`,`actorName`,`actorMbox`,`actorMbox_sha1sum`,`actorOpenid`,`actorAccountName`,`actorAccountHomePage`,`actorEtag`,`actorLct`,`actorObjectType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActorEntity entity) {
        stmt.bindLong(1, entity.getActorUid());
        stmt.bindLong(2, entity.getActorPersonUid());
        // Six text fields may be null and are then bound as SQL NULL. Uid, person uid, etag, lct
        // and object type are bound as longs.
        if (entity.getActorName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getActorName());
        }
        if (entity.getActorMbox() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getActorMbox());
        }
        if (entity.getActorMbox_sha1sum() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getActorMbox_sha1sum());
        }
        if (entity.getActorOpenid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getActorOpenid());
        }
        if (entity.getActorAccountName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getActorAccountName());
        }
        if (entity.getActorAccountHomePage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getActorAccountHomePage());
        }
        stmt.bindLong(9, entity.getActorEtag());
        stmt.bindLong(10, entity.getActorLct());
        stmt.bindLong(11, entity.getActorObjectType());
      }
    };
    this.__insertionAdapterOfActorEntity_1 = new EntityInsertionAdapter<ActorEntity>(__db) {
      @Override
      protected String createQuery() {
        // This uses the same column list and nullif rule as the ignore adapter; only the conflict
        // clause differs.
        return "INSERT OR REPLACE INTO `ActorEntity` (`actorUid`,`actorPersonUid`,`actorName`,`actorMbox`,`actorMbox_sha1sum`,`actorOpenid`,`actorAccountName`,`actorAccountHomePage`,`actorEtag`,`actorLct`,`actorObjectType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActorEntity entity) {
        stmt.bindLong(1, entity.getActorUid());
        stmt.bindLong(2, entity.getActorPersonUid());
        if (entity.getActorName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getActorName());
        }
        if (entity.getActorMbox() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getActorMbox());
        }
        if (entity.getActorMbox_sha1sum() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getActorMbox_sha1sum());
        }
        if (entity.getActorOpenid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getActorOpenid());
        }
        if (entity.getActorAccountName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getActorAccountName());
        }
        if (entity.getActorAccountHomePage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getActorAccountHomePage());
        }
        stmt.bindLong(9, entity.getActorEtag());
        stmt.bindLong(10, entity.getActorLct());
        stmt.bindLong(11, entity.getActorObjectType());
      }
    };
    this.__updateNameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The != filter skips rows whose name already equals the new one, so actorLct is bumped
        // only on a real change. A null new name or a null stored name makes the comparison NULL,
        // and no row is updated.
        return "\n        UPDATE ActorEntity\n           SET actorName = ?,\n               actorLct = ?\n         WHERE actorUid = ?\n           AND ActorEntity.actorName != ?\n    ";
      }
    };
  }

  @Override
  public Object insertIgnore(final List<ActorEntity> actorEntities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All entities go in under one transaction. An exception on any of them rolls back those
          // already inserted in this call, and an empty list commits with no change.
          __insertionAdapterOfActorEntity.insert(actorEntities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<ActorEntity> actorEntities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Same transaction rule as insertIgnore, but a colliding stored row is swapped for the
          // new entity instead of kept.
          __insertionAdapterOfActorEntity_1.insert(actorEntities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateName(final long actorUid, final String actorName, final long actorLct,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is released in the outer finally so the next call can reuse it,
        // even if the update throws.
        final SupportSQLiteStatement _stmt = __updateNameStatement.acquire();
        int _argIndex = 1;
        if (actorName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, actorName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, actorLct);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, actorUid);
        _argIndex = 4;
        // Position 4 repeats the name for the != filter and must hold the same value bound at
        // position 1.
        if (actorName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, actorName);
        }
        try {
          __db.beginTransaction();
          try {
            // The number of changed rows is discarded, so a skipped update because the name was
            // unchanged looks the same as a real update.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __updateNameStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object findEtagLctByUids(final List<Long> actorUids,
      final Continuation<? super List<ActorUidEtagLct>> $completion) {
    // The SQL is rebuilt on each call because the IN list needs one placeholder per uid. For
    // example, three uids give IN (?,?,?), bound at positions 1 to 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT ActorEntity.actorUid, ActorEntity.actorEtag, ActorEntity.actorLct");
    _stringBuilder.append("\n");
    _stringBuilder.append("          FROM ActorEntity");
    _stringBuilder.append("\n");
    _stringBuilder.append("         WHERE ActorEntity.actorUid IN (");
    // An empty list yields IN (), which SQLite accepts and which matches no row, so an empty list
    // is returned.
    final int _inputSize = actorUids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Duplicate uids each take a placeholder, but each matching actor row is still returned only
    // once.
    for (long _item : actorUids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs without a transaction. The pooled query is released in the finally block after the
    // cursor closes.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActorUidEtagLct>>() {
      @Override
      public List<ActorUidEtagLct> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ActorUidEtagLct> _result = new ArrayList<ActorUidEtagLct>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActorUidEtagLct _item_1;
            final long _tmpActorUid;
            // Columns are read by position, matching the SELECT order: uid, etag, lct.
            _tmpActorUid = _cursor.getLong(0);
            final long _tmpActorEtag;
            _tmpActorEtag = _cursor.getLong(1);
            final long _tmpActorLct;
            _tmpActorLct = _cursor.getLong(2);
            _item_1 = new ActorUidEtagLct(_tmpActorUid,_tmpActorEtag,_tmpActorLct);
            _result.add(_item_1);
          }
          return _result;
        } finally {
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
