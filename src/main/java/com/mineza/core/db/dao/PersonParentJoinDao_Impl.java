/*
 * Implements PersonParentJoinDao on a RoomDatabase. Each suspend method wraps its work in a
 * Callable and hands it to CoroutinesRoom.execute with inTransaction set to true. The adapter
 * objects are built once in the constructor and shared by every call. Static accessors let code
 * outside an instance reach the private database and insert adapters.
 */
package com.mineza.core.db.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.mineza.lib.db.entities.PersonParentJoin;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Instances share one RoomDatabase and hold no other mutable state, because the adapters are
 * created once.
 */
public final class PersonParentJoinDao_Impl extends PersonParentJoinDao {
   private final RoomDatabase db;
   private final EntityInsertionAdapter insertAdapter;
   private final EntityInsertionAdapter insertListAdapter;
   private final EntityDeletionOrUpdateAdapter updateAdapter;

   public PersonParentJoinDao_Impl(RoomDatabase __db) {
      this.db = __db;
      // Each adapter receives this DAO and the database, and is reused across calls rather than
      // rebuilt for each write.
      this.insertAdapter = new PersonParentJoinInsertOrAbort(this, __db);
      this.insertListAdapter = new PersonParentJoinInsertOrReplace(this, __db);
      this.updateAdapter = new PersonParentJoinUpdate(this, __db);
   }

   @Override
   public Object insert(PersonParentJoin entity, Continuation continuation) {
      // Seen from Java, a suspend function takes a Continuation and returns Object: either the
      // result or the coroutine-suspended marker. The true flag asks Room to run the callable in a
      // transaction.
      return CoroutinesRoom.execute(this.db, true, new InsertCallable(this, entity), continuation);
   }

   @Override
   public Object insertList(List list, Continuation continuation) {
      // The whole list goes to a single callable, so all of its rows are handled in one execute
      // call.
      return CoroutinesRoom.execute(this.db, true, new InsertListCallable(this, list), continuation);
   }

   @Override
   public Object update(final PersonParentJoin entity, Continuation continuation) {
      // Room runs this callable away from the caller's coroutine, and the continuation resumes the
      // caller when it finishes.
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            // The transaction is opened explicitly here, because the update runs inside this
            // callable.
            PersonParentJoinDao_Impl.this.db.beginTransaction();

            try {
               PersonParentJoinDao_Impl.this.updateAdapter.handle(entity);
               // Marking the transaction successful before it ends is what commits it. If handle
               // throws, this line is skipped and the update rolls back.
               PersonParentJoinDao_Impl.this.db.setTransactionSuccessful();
               // Kotlin sees a Unit result, matching the declared suspend fun with no return
               // value.
               return Unit.INSTANCE;
            } finally {
               // It runs whether or not handle throws, so the transaction is always closed.
               PersonParentJoinDao_Impl.this.db.endTransaction();
            }
         }
      }, continuation);
   }

   /**
    * Package-level access to the private database field for code that holds an instance.
    */
   static RoomDatabase getDb(PersonParentJoinDao_Impl dao) {
      return dao.db;
   }

   static EntityInsertionAdapter getInsertAdapter(PersonParentJoinDao_Impl dao) {
      return dao.insertAdapter;
   }

   /**
    * It exposes the adapter built for list inserts, which is separate from the single-insert
    * adapter.
    */
   static EntityInsertionAdapter getInsertListAdapter(PersonParentJoinDao_Impl dao) {
      return dao.insertListAdapter;
   }
}
