/*
 * Runs the GroupMemberActorJoin writes through Room. The constructor builds two insertion adapters
 * that bind group uid, member uid and lastMod alike but differ on conflict, plus one reusable
 * delete statement. The two list writes pass their list and the matching adapter to
 * insertInTransaction, and the delete binds its three values into the shared statement. Both paths
 * run on Room's coroutine executor and commit only after the write returns.
 */
package com.mineza.core.db.dao.xapi;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.CoroutinesRoom;

import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements GroupMemberActorJoinDao on a RoomDatabase. Each write runs in its own transaction.
 */
public final class GroupMemberActorJoinDao_Impl extends GroupMemberActorJoinDao {
  /**
   * Every adapter and statement is built on this database, and every transaction here is opened on
   * it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupMemberActorJoin> __insertionAdapterOfGroupMemberActorJoin;

  private final EntityInsertionAdapter<GroupMemberActorJoin> __insertionAdapterOfGroupMemberActorJoin_1;

  /**
   * Shared by all delete calls; each call must acquire it before binding and release it
   * afterwards.
   */
  private final SharedSQLiteStatement __deleteByGroupAndActorStatement;

  public GroupMemberActorJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMemberActorJoin = new EntityInsertionAdapter<GroupMemberActorJoin>(__db) {
      @Override
      protected String createQuery() {
        // A join already stored for the same group and member is replaced.
        return "INSERT OR REPLACE INTO `GroupMemberActorJoin` (`gmajGroupActorUid`,`gmajMemberActorUid`,`gmajLastMod`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, GroupMemberActorJoin entity) {
        // Indexes 1 to 3 follow the column order in the INSERT text; changing one means changing
        // the other.
        stmt.bindLong(1, entity.getGmajGroupActorUid());
        stmt.bindLong(2, entity.getGmajMemberActorUid());
        stmt.bindLong(3, entity.getGmajLastMod());
      }
    };
    this.__insertionAdapterOfGroupMemberActorJoin_1 = new EntityInsertionAdapter<GroupMemberActorJoin>(__db) {
      @Override
      protected String createQuery() {
        // Same columns and binding as the upsert adapter, but a join already stored is kept.
        return "INSERT OR IGNORE INTO `GroupMemberActorJoin` (`gmajGroupActorUid`,`gmajMemberActorUid`,`gmajLastMod`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, GroupMemberActorJoin entity) {
        stmt.bindLong(1, entity.getGmajGroupActorUid());
        stmt.bindLong(2, entity.getGmajMemberActorUid());
        stmt.bindLong(3, entity.getGmajLastMod());
      }
    };
    this.__deleteByGroupAndActorStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the join as of time lct: a join changed after lct is kept.
        return "\n        DELETE FROM GroupMemberActorJoin\n         WHERE gmajGroupActorUid = ?\n           AND gmajMemberActorUid = ?\n           AND gmajLastMod <= ?\n    ";
      }
    };
  }

  @Override
  public Object upsert(final List members, final Continuation<? super Unit> $completion) {
    // Elements must be GroupMemberActorJoin: the raw list is cast unchecked, and each element is
    // bound as one.
    return insertInTransaction(__insertionAdapterOfGroupMemberActorJoin, members, $completion);
  }

  @Override
  public Object insertIgnore(final List members, final Continuation<? super Unit> $completion) {
    return insertInTransaction(__insertionAdapterOfGroupMemberActorJoin_1, members, $completion);
  }

  private Object insertInTransaction(final EntityInsertionAdapter<GroupMemberActorJoin> adapter,
      final List members, final Continuation<? super Unit> $completion) {
    // The true argument asks Room to run the callable on its transaction executor; the begin and
    // end below open the transaction itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        // setTransactionSuccessful is reached only if every insert returned. If one throws,
        // endTransaction rolls the whole list back, so a list of three whose third row fails
        // stores none.
        try {
          adapter.insert((List<GroupMemberActorJoin>) members);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByGroupAndActor(final long groupUid, final long actorUid, final long lct,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired for this call and released in the outer finally, whether or not the delete
        // throws.
        final SupportSQLiteStatement _stmt = __deleteByGroupAndActorStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, groupUid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, actorUid);
        _argIndex = 3;
        // With lct 100, a join last modified at 100 is deleted and one modified at 101 is kept.
        _stmt.bindLong(_argIndex, lct);
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is discarded, so callers cannot tell whether any join matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __deleteByGroupAndActorStatement.release(_stmt);
        }
      }
    }, $completion);
  }
}
