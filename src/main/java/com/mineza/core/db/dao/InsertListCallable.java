package com.mineza.core.db.dao;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Inserts a whole list in one pass through the list adapter.
 */
class InsertListCallable implements Callable {
   final PersonParentJoinDao_Impl dao;

   final List entities;

   InsertListCallable(PersonParentJoinDao_Impl dao, List entities) {
      this.dao = dao;
      this.entities = entities;
   }

   @Override
   public Unit call() {
      // beginTransaction() runs before the try. If insert throws for any entity,
      // setTransactionSuccessful() is skipped, but endTransaction() still runs.
      PersonParentJoinDao_Impl.getDb(this.dao).beginTransaction();

      try {
         PersonParentJoinDao_Impl.getInsertListAdapter(this.dao).insert(this.entities);
         PersonParentJoinDao_Impl.getDb(this.dao).setTransactionSuccessful();
         return Unit.INSTANCE;
      } finally {
         PersonParentJoinDao_Impl.getDb(this.dao).endTransaction();
      }
   }
}
