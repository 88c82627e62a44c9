package com.mineza.core.db.dao;

import Ad.I_2;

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
   public I_2 call() {
      // k() runs before the try. If j throws, K() is skipped, but o() still runs in the finally.
      PersonParentJoinDao_Impl.getDb(this.dao).k();

      try {
         PersonParentJoinDao_Impl.getInsertAdapter(this.dao).j(this.entity);
         PersonParentJoinDao_Impl.getDb(this.dao).K();
         return I_2.a;
      } finally {
         PersonParentJoinDao_Impl.getDb(this.dao).o();
      }
   }
}
