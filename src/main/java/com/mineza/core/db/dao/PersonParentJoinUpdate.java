/*
 * Updates one PersonParentJoin row through Room's update adapter. The adapter takes the SQL from
 * createQuery(), and bind() casts the handed-over object and passes it to bindEntity(). That
 * method fills fifteen placeholders: fourteen column values and then the row key.
 */
package com.mineza.core.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.PersonParentJoin;

class PersonParentJoinUpdate extends EntityDeletionOrUpdateAdapter {
   final PersonParentJoinDao_Impl dao;

   PersonParentJoinUpdate(PersonParentJoinDao_Impl dao, RoomDatabase db) {
      super(db);
      this.dao = dao;
   }

   // SQL run for each updated entity
   protected String createQuery() {
      // ppjUid is both set and matched with the same bound value, so a row keeps its key. An
      // entity whose uid matches no row changes nothing.
      return "UPDATE OR ABORT `PersonParentJoin` SET `ppjUid` = ?,`ppjPcsn` = ?,`ppjLcsn` = ?,`ppjLcb` = ?,`ppjLct` = ?,`ppjParentPersonUid` = ?,`ppjMinorPersonUid` = ?,`ppjRelationship` = ?,`ppjEmail` = ?,`ppjPhone` = ?,`ppjInactive` = ?,`ppjStatus` = ?,`ppjApprovalTiemstamp` = ?,`ppjApprovalIpAddr` = ? WHERE `ppjUid` = ?";
   }

   // Binds an entity handed over as Object
   protected void bind(SupportSQLiteStatement stmt, Object entity) {
      this.bindEntity(stmt, (PersonParentJoin)entity);
   }

   /**
    * Indexes 1 to 14 follow the SET list in createQuery(), so ppjUid is bound twice, at 1 and 15.
    * The boolean inactive flag is stored as 1 or 0.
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

      stmt.bindLong(11, entity.getPpjInactive() ? 1L : 0L);
      stmt.bindLong(12, entity.getPpjStatus());
      stmt.bindLong(13, entity.getPpjApprovalTiemstamp());
      if (entity.getPpjApprovalIpAddr() == null) {
         stmt.bindNull(14);
      } else {
         stmt.bindString(14, entity.getPpjApprovalIpAddr());
      }

      // WHERE clause key
      stmt.bindLong(15, entity.getPpjUid());
   }
}
