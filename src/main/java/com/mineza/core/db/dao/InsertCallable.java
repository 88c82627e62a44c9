package com.mineza.core.db.dao;

import kotlin.Unit;

import com.mineza.lib.db.entities.PersonParentJoin;

import java.util.concurrent.Callable;

/**
 * Inserts a single PersonParentJoin through the insert adapter.
 */
class InsertCallable implements Callable {
   final PersonParentJoinDao_Impl dao;

   final PersonParentJoin entity;

   InsertCallable(PersonParentJoinDao_Impl dao, PersonParentJoin entity) {
      this.dao = dao;
      this.entity = entity;
   }

   @Override
   public Unit call() {
      // beginTransaction() runs before the try. If insert throws, setTransactionSuccessful() is
      // skipped, but endTransaction() still runs in the finally.
      PersonParentJoinDao_Impl.getDb(this.dao).beginTransaction();

      try {
         PersonParentJoinDao_Impl.getInsertAdapter(this.dao).insert(this.entity);
         PersonParentJoinDao_Impl.getDb(this.dao).setTransactionSuccessful();
         return Unit.INSTANCE;
      } finally {
         PersonParentJoinDao_Impl.getDb(this.dao).endTransaction();
      }
   }
}
