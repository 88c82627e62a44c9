package com.mineza.core.db.dao;

import Q2.i_2;
import Q2.r_2;

import W2.k_2;

import com.mineza.lib.db.entities.PersonParentJoin;

/**
 * Update adapter that matches rows by ppjUid. It rewrites every column from the entity, not only
 * the fields that changed.
 */
class PersonParentJoinUpdate extends i_2 {
   final PersonParentJoinDao_Impl dao;

   PersonParentJoinUpdate(PersonParentJoinDao_Impl dao, r_2 db) {
      super(db);
      this.dao = dao;
   }

   // SQL run for each updated entity
   protected String e() {
      // Unlike the inserts there is no nullif here, so an entity with uid 0 only matches a stored
      // row whose key is 0.
      return "UPDATE OR ABORT `PersonParentJoin` SET `ppjUid` = ?,`ppjPcsn` = ?,`ppjLcsn` = ?,`ppjLcb` = ?,`ppjLct` = ?,`ppjParentPersonUid` = ?,`ppjMinorPersonUid` = ?,`ppjRelationship` = ?,`ppjEmail` = ?,`ppjPhone` = ?,`ppjInactive` = ?,`ppjStatus` = ?,`ppjApprovalTiemstamp` = ?,`ppjApprovalIpAddr` = ? WHERE `ppjUid` = ?";
   }

   // Binds an entity handed over as Object
   protected void i(k_2 stmt, Object entity) {
      this.bindEntity(stmt, (PersonParentJoin)entity);
   }

   /**
    * Indexes 1 to 14 follow the SET list, and 15 belongs to the WHERE clause.
    */
   protected void bindEntity(k_2 stmt, PersonParentJoin entity) {
      W2.i_2 program = stmt;
      // The uid is bound here and again at 15, so SET writes back the same key and the row keeps
      // its uid.
      stmt.v0(1, entity.getPpjUid());
      program.v0(2, entity.getPpjPcsn());
      program.v0(3, entity.getPpjLcsn());
      program.v0(4, entity.getPpjLcb());
      program.v0(5, entity.getPpjLct());
      program.v0(6, entity.getPpjParentPersonUid());
      program.v0(7, entity.getPpjMinorPersonUid());
      program.v0(8, entity.getPpjRelationship());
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

      // WHERE clause key
      program.v0(15, entity.getPpjUid());
   }
}
