package com.mineza.core.db.dao;

import Q2.j_2;
import Q2.r_2;

import W2.i_2;
import W2.k_2;

import com.mineza.lib.db.entities.PersonParentJoin;

/**
 * Insert adapter for PersonParentJoin rows. On a constraint conflict, SQLite deletes the clashing
 * row and inserts this one in its place.
 */
class PersonParentJoinInsertOrReplace extends j_2 {
   final PersonParentJoinDao_Impl dao;

   PersonParentJoinInsertOrReplace(PersonParentJoinDao_Impl dao, r_2 db) {
      super(db);
      this.dao = dao;
   }

   // SQL run for each inserted entity
   protected String e() {
      // A ppjUid of 0 is written as NULL through nullif. A nonzero uid that is already stored
      // replaces that row.
      return "INSERT OR REPLACE INTO `PersonParentJoin` (`ppjUid`,`ppjPcsn`,`ppjLcsn`,`ppjLcb`,`ppjLct`,`ppjParentPersonUid`,`ppjMinorPersonUid`,`ppjRelationship`,`ppjEmail`,`ppjPhone`,`ppjInactive`,`ppjStatus`,`ppjApprovalTiemstamp`,`ppjApprovalIpAddr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   // Binds an entity handed over as Object
   protected void i(k_2 stmt, Object entity) {
      this.bindEntity(stmt, (PersonParentJoin)entity);
   }

   /**
    * The indexes must follow the column order in e(): 1 is ppjUid and 14 is ppjApprovalIpAddr.
    */
   protected void bindEntity(k_2 stmt, PersonParentJoin entity) {
      i_2 program = stmt;
      stmt.v0(1, entity.getPpjUid());
      program.v0(2, entity.getPpjPcsn());
      program.v0(3, entity.getPpjLcsn());
      program.v0(4, entity.getPpjLcb());
      program.v0(5, entity.getPpjLct());
      program.v0(6, entity.getPpjParentPersonUid());
      program.v0(7, entity.getPpjMinorPersonUid());
      program.v0(8, entity.getPpjRelationship());
      // Email, phone and IP address may be null; a null value takes l1 instead of h.
      if (entity.getPpjEmail() == null) {
         program.l1(9);
      } else {
         program.h(9, entity.getPpjEmail());
      }

      if (entity.getPpjPhone() == null) {
         program.l1(10);
      } else {
         program.h(10, entity.getPpjPhone());
      }

      // The boolean is stored as an integer: true is 1, false is 0.
      program.v0(11, entity.getPpjInactive() ? 1L : 0L);
      program.v0(12, entity.getPpjStatus());
      program.v0(13, entity.getPpjApprovalTiemstamp());
      if (entity.getPpjApprovalIpAddr() == null) {
         program.l1(14);
      } else {
         program.h(14, entity.getPpjApprovalIpAddr());
      }

   }
}
