package com.mineza.core.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.PersonParentJoin;

/**
 * Insert adapter for PersonParentJoin rows. If a row breaks a table constraint, SQLite aborts the
 * statement and leaves the existing row in place.
 */
class PersonParentJoinInsertOrAbort extends EntityInsertionAdapter {
   final PersonParentJoinDao_Impl dao;

   PersonParentJoinInsertOrAbort(PersonParentJoinDao_Impl dao, RoomDatabase db) {
      super(db);
      this.dao = dao;
   }

   // SQL run for each inserted entity
   protected String createQuery() {
      // A ppjUid of 0 is written as NULL through nullif. Any other uid is stored as given.
      return "INSERT OR ABORT INTO `PersonParentJoin` (`ppjUid`,`ppjPcsn`,`ppjLcsn`,`ppjLcb`,`ppjLct`,`ppjParentPersonUid`,`ppjMinorPersonUid`,`ppjRelationship`,`ppjEmail`,`ppjPhone`,`ppjInactive`,`ppjStatus`,`ppjApprovalTiemstamp`,`ppjApprovalIpAddr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   // Binds an entity handed over as Object
   protected void bind(SupportSQLiteStatement stmt, Object entity) {
      this.bindEntity(stmt, (PersonParentJoin)entity);
   }

   /**
    * The indexes must follow the column order in createQuery(): 1 is ppjUid and 14 is
    * ppjApprovalIpAddr.
    */
   protected void bindEntity(SupportSQLiteStatement stmt, PersonParentJoin entity) {
      stmt.bindLong(1, entity.getPpjUid());
      stmt.bindLong(2, entity.getPpjPcsn());
      stmt.bindLong(3, entity.getPpjLcsn());
      stmt.bindLong(4, entity.getPpjLcb());
      stmt.bindLong(5, entity.getPpjLct());
      stmt.bindLong(6, entity.getPpjParentPersonUid());
      stmt.bindLong(7, entity.getPpjMinorPersonUid());
      stmt.bindLong(8, entity.getPpjRelationship());
      // Email, phone and IP address may be null; a null value takes bindNull instead of bindString.
      if (entity.getPpjEmail() == null) {
         stmt.bindNull(9);
      } else {
         stmt.bindString(9, entity.getPpjEmail());
      }

      if (entity.getPpjPhone() == null) {
         stmt.bindNull(10);
      } else {
         stmt.bindString(10, entity.getPpjPhone());
      }

      // The boolean is stored as an integer: true is 1, false is 0.
      stmt.bindLong(11, entity.getPpjInactive() ? 1L : 0L);
      stmt.bindLong(12, entity.getPpjStatus());
      stmt.bindLong(13, entity.getPpjApprovalTiemstamp());
      if (entity.getPpjApprovalIpAddr() == null) {
         stmt.bindNull(14);
      } else {
         stmt.bindString(14, entity.getPpjApprovalIpAddr());
      }

   }
}
