package com.mineza.core.db.dao;

import Ad.I_2;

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
   public I_2 call() {
      // k() runs before the try. If j throws for any entity, K() is skipped, but o() still runs.
      PersonParentJoinDao_Impl.getDb(this.dao).k();

      try {
         PersonParentJoinDao_Impl.getInsertListAdapter(this.dao).j(this.entities);
         PersonParentJoinDao_Impl.getDb(this.dao).K();
         return I_2.a;
      } finally {
         PersonParentJoinDao_Impl.getDb(this.dao).o();
      }
   }
}
