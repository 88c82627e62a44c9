package com.mineza.core.db.dao;

import Ad.I_2;

import N2.E_2;

import Q2.j_2;
import Q2.r_2;
import Q2.u_2;
import Q2.y_2;

import U2.a_2;
import U2.b_2;

import W2.k_2;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;

import com.mineza.lib.db.entities.PersonPasskey;

import ee.g_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import Ed.d_2;

public final class PersonPasskeyDao_Impl extends PersonPasskeyDao {
   private final r_2 db;
   private final j_2 insertAdapter;
   private final y_2 revokeStatement;

   public PersonPasskeyDao_Impl(r_2 __db) {
      this.db = __db;
      // Each call runs INSERT OR ABORT, so a constraint conflict fails the insert instead of
      // overwriting a stored passkey.
      this.insertAdapter = new j_2(__db) {
         // SQL run for each inserted passkey
         protected String e() {
            // A personPasskeyUid of 0 is written as NULL through nullif. Any other uid is stored
            // as given.
            return "INSERT OR ABORT INTO `PersonPasskey` (`personPasskeyUid`,`ppPersonUid`,`ppAttestationObj`,`ppClientDataJson`,`ppOriginString`,`ppId`,`ppChallengeString`,`ppPublicKey`,`isRevoked`,`ppPasskeyLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
         }

         // Binds a passkey handed over as Object
         protected void i(k_2 stmt, Object entity) {
            this.bindEntity(stmt, (PersonPasskey)entity);
         }

         // The indexes must match the column order in e(). The six text columns may be null, and
         // each null takes l1 instead of h.
         protected void bindEntity(k_2 stmt, PersonPasskey entity) {
            stmt.v0(1, entity.getPersonPasskeyUid());
            stmt.v0(2, entity.getPpPersonUid());
            if (entity.getPpAttestationObj() == null) {
               stmt.l1(3);
            } else {
               stmt.h(3, entity.getPpAttestationObj());
            }

            if (entity.getPpClientDataJson() == null) {
               stmt.l1(4);
            } else {
               stmt.h(4, entity.getPpClientDataJson());
            }

            if (entity.getPpOriginString() == null) {
               stmt.l1(5);
            } else {
               stmt.h(5, entity.getPpOriginString());
            }

            if (entity.getPpId() == null) {
               stmt.l1(6);
            } else {
               stmt.h(6, entity.getPpId());
            }

            if (entity.getPpChallengeString() == null) {
               stmt.l1(7);
            } else {
               stmt.h(7, entity.getPpChallengeString());
            }

            if (entity.getPpPublicKey() == null) {
               stmt.l1(8);
            } else {
               stmt.h(8, entity.getPpPublicKey());
            }

            // isRevoked is bound as the entity holds it. The active queries only return rows where
            // this column is 0.
            stmt.v0(9, entity.isRevoked());
            stmt.v0(10, entity.getPpPasskeyLct());
         }
      };
      // Sets isRevoked to 1 for one uid. A uid with no row changes nothing, and revoking twice
      // leaves the flag at 1.
      this.revokeStatement = new y_2(__db) {
         public String e() {
            return "\n        UPDATE PersonPasskey\n          set isRevoked = 1\n         WHERE PersonPasskey.personPasskeyUid = ? \n              ";
         }
      };
   }

   @Override
   public g_2 getActivePasskeysFlow(long personUid) {
      // Only unrevoked passkeys of the given person are returned. Once revokePasskey runs on a
      // row, that row drops out of this query.
      final u_2 _statement = u_2.a("\n        SELECT * \n          FROM PersonPasskey\n         WHERE isRevoked = 0\n         AND PersonPasskey.ppPersonUid = ?\n              ", 1);
      _statement.v0(1, personUid);
      // With the PersonPasskey table named here, Room re-runs the callable whenever that table
      // changes. The false argument means it runs outside a transaction.
      return CoroutinesRoom.createFlow(this.db, false, new String[]{"PersonPasskey"}, new Callable<List<PersonPasskey>>() {
         public List<PersonPasskey> call() {
            Cursor _cursor = b_2.c(PersonPasskeyDao_Impl.this.db, _statement, false, null);

            try {
               // Columns are looked up by name once per run, so the column order of SELECT * does
               // not matter.
               int _cursorIndexOfPersonPasskeyUid = a_2.e(_cursor, "personPasskeyUid");
               int _cursorIndexOfPpPersonUid = a_2.e(_cursor, "ppPersonUid");
               int _cursorIndexOfPpAttestationObj = a_2.e(_cursor, "ppAttestationObj");
               int _cursorIndexOfPpClientDataJson = a_2.e(_cursor, "ppClientDataJson");
               int _cursorIndexOfPpOriginString = a_2.e(_cursor, "ppOriginString");
               int _cursorIndexOfPpId = a_2.e(_cursor, "ppId");
               int _cursorIndexOfPpChallengeString = a_2.e(_cursor, "ppChallengeString");
               int _cursorIndexOfPpPublicKey = a_2.e(_cursor, "ppPublicKey");
               int _cursorIndexOfIsRevoked = a_2.e(_cursor, "isRevoked");
               int _cursorIndexOfPpPasskeyLct = a_2.e(_cursor, "ppPasskeyLct");
               // The list is sized from the row count, so an empty result gives an empty list,
               // never null.
               List<PersonPasskey> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long personPasskeyUid = _cursor.getLong(_cursorIndexOfPersonPasskeyUid);
                  long ppPersonUid = _cursor.getLong(_cursorIndexOfPpPersonUid);
                  String ppAttestationObj;
                  // Each text column is checked with isNull first, so a SQL NULL becomes a Java
                  // null and not a string.
                  if (_cursor.isNull(_cursorIndexOfPpAttestationObj)) {
                     ppAttestationObj = null;
                  } else {
                     ppAttestationObj = _cursor.getString(_cursorIndexOfPpAttestationObj);
                  }

                  String ppClientDataJson;
                  if (_cursor.isNull(_cursorIndexOfPpClientDataJson)) {
                     ppClientDataJson = null;
                  } else {
                     ppClientDataJson = _cursor.getString(_cursorIndexOfPpClientDataJson);
                  }

                  String ppOriginString;
                  if (_cursor.isNull(_cursorIndexOfPpOriginString)) {
                     ppOriginString = null;
                  } else {
                     ppOriginString = _cursor.getString(_cursorIndexOfPpOriginString);
                  }

                  String ppId;
                  if (_cursor.isNull(_cursorIndexOfPpId)) {
                     ppId = null;
                  } else {
                     ppId = _cursor.getString(_cursorIndexOfPpId);
                  }

                  String ppChallengeString;
                  if (_cursor.isNull(_cursorIndexOfPpChallengeString)) {
                     ppChallengeString = null;
                  } else {
                     ppChallengeString = _cursor.getString(_cursorIndexOfPpChallengeString);
                  }

                  String ppPublicKey;
                  if (_cursor.isNull(_cursorIndexOfPpPublicKey)) {
                     ppPublicKey = null;
                  } else {
                     ppPublicKey = _cursor.getString(_cursorIndexOfPpPublicKey);
                  }

                  int isRevoked = _cursor.getInt(_cursorIndexOfIsRevoked);
                  long ppPasskeyLct = _cursor.getLong(_cursorIndexOfPpPasskeyLct);
                  PersonPasskey item = new PersonPasskey(personPasskeyUid, ppPersonUid, ppAttestationObj, ppClientDataJson, ppOriginString, ppId, ppChallengeString, ppPublicKey, isRevoked, ppPasskeyLct);
                  _result.add(item);
               }

               return _result;
            } finally {
               // The cursor is closed in the finally even when reading a row throws.
               _cursor.close();
            }
         }

         // The statement is bound once outside the callable and reused for every re-run. o() is
         // called on it only from finalize.
         protected void finalize() {
            _statement.o();
         }
      });
   }

   @Override
   public E_2 getActivePasskeysFactory(long personUid) {
      // The filter is the same as in the flow query: unrevoked rows for one person.
      final u_2 _statement = u_2.a("\n        SELECT * \n          FROM PersonPasskey\n         WHERE isRevoked = 0\n          AND PersonPasskey.ppPersonUid = ?\n              ", 1);
      _statement.v0(1, personUid);
      return new S2.a_2(_statement, this.db, "PersonPasskey") {
         @Override
         protected List<PersonPasskey> o(Cursor _cursor) {
            int _cursorIndexOfPersonPasskeyUid = a_2.e(_cursor, "personPasskeyUid");
            int _cursorIndexOfPpPersonUid = a_2.e(_cursor, "ppPersonUid");
            int _cursorIndexOfPpAttestationObj = a_2.e(_cursor, "ppAttestationObj");
            int _cursorIndexOfPpClientDataJson = a_2.e(_cursor, "ppClientDataJson");
            int _cursorIndexOfPpOriginString = a_2.e(_cursor, "ppOriginString");
            int _cursorIndexOfPpId = a_2.e(_cursor, "ppId");
            int _cursorIndexOfPpChallengeString = a_2.e(_cursor, "ppChallengeString");
            int _cursorIndexOfPpPublicKey = a_2.e(_cursor, "ppPublicKey");
            int _cursorIndexOfIsRevoked = a_2.e(_cursor, "isRevoked");
            int _cursorIndexOfPpPasskeyLct = a_2.e(_cursor, "ppPasskeyLct");
            List<PersonPasskey> _result = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
               long personPasskeyUid = _cursor.getLong(_cursorIndexOfPersonPasskeyUid);
               long ppPersonUid = _cursor.getLong(_cursorIndexOfPpPersonUid);
               String ppAttestationObj;
               if (_cursor.isNull(_cursorIndexOfPpAttestationObj)) {
                  ppAttestationObj = null;
               } else {
                  ppAttestationObj = _cursor.getString(_cursorIndexOfPpAttestationObj);
               }

               String ppClientDataJson;
               if (_cursor.isNull(_cursorIndexOfPpClientDataJson)) {
                  ppClientDataJson = null;
               } else {
                  ppClientDataJson = _cursor.getString(_cursorIndexOfPpClientDataJson);
               }

               String ppOriginString;
               if (_cursor.isNull(_cursorIndexOfPpOriginString)) {
                  ppOriginString = null;
               } else {
                  ppOriginString = _cursor.getString(_cursorIndexOfPpOriginString);
               }

               String ppId;
               if (_cursor.isNull(_cursorIndexOfPpId)) {
                  ppId = null;
               } else {
                  ppId = _cursor.getString(_cursorIndexOfPpId);
               }

               String ppChallengeString;
               if (_cursor.isNull(_cursorIndexOfPpChallengeString)) {
                  ppChallengeString = null;
               } else {
                  ppChallengeString = _cursor.getString(_cursorIndexOfPpChallengeString);
               }

               String ppPublicKey;
               if (_cursor.isNull(_cursorIndexOfPpPublicKey)) {
                  ppPublicKey = null;
               } else {
                  ppPublicKey = _cursor.getString(_cursorIndexOfPpPublicKey);
               }

               int isRevoked = _cursor.getInt(_cursorIndexOfIsRevoked);
               long ppPasskeyLct = _cursor.getLong(_cursorIndexOfPpPasskeyLct);
               PersonPasskey item = new PersonPasskey(personPasskeyUid, ppPersonUid, ppAttestationObj, ppClientDataJson, ppOriginString, ppId, ppChallengeString, ppPublicKey, isRevoked, ppPasskeyLct);
               _result.add(item);
            }

            return _result;
         }
      };
   }

   @Override
   public Object insertPasskey(final PersonPasskey personPasskey, d_2 continuation) {
      // The true argument asks Room to run the callable inside a transaction.
      return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {
         public Long call() {
            // k() runs before the try. If l throws, K() is skipped, o() still runs, and the
            // exception reaches the caller.
            PersonPasskeyDao_Impl.this.db.k();

            Long rowId;
            try {
               rowId = PersonPasskeyDao_Impl.this.insertAdapter.l(personPasskey);
               PersonPasskeyDao_Impl.this.db.K();
            } finally {
               PersonPasskeyDao_Impl.this.db.o();
            }

            // The caller receives whatever l returned. This line is reached only when the insert
            // did not throw.
            return rowId;
         }
      }, continuation);
   }

   @Override
   public Object revokePasskey(final long passkeyUid, d_2 continuation) {
      // The true argument asks Room to run the callable inside a transaction.
      return CoroutinesRoom.execute(this.db, true, new Callable<I_2>() {
         public I_2 call() {
            // The statement taken from b() is always handed back through h() in the outer finally.
            // This holds even if k(), V() or K() throws.
            k_2 _stmt = PersonPasskeyDao_Impl.this.revokeStatement.b();
            _stmt.v0(1, passkeyUid);

            I_2 result;
            try {
               PersonPasskeyDao_Impl.this.db.k();

               try {
                  _stmt.V();
                  PersonPasskeyDao_Impl.this.db.K();
                  result = I_2.a;
               } finally {
                  PersonPasskeyDao_Impl.this.db.o();
               }
            } finally {
               PersonPasskeyDao_Impl.this.revokeStatement.h(_stmt);
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Gives other classes in this package access to the private fields.
    */
   static r_2 getDb(PersonPasskeyDao_Impl dao) {
      return dao.db;
   }

   static j_2 getInsertAdapter(PersonPasskeyDao_Impl dao) {
      return dao.insertAdapter;
   }

   static y_2 getRevokeStatement(PersonPasskeyDao_Impl dao) {
      return dao.revokeStatement;
   }

   /**
    * Returns Collections.emptyList(), which is immutable; adding to it throws.
    */
   public static List emptyList() {
      return Collections.emptyList();
   }
}
