/*
 * Reads, inserts and revokes passkey rows on the Room database held in db. Inserts go through
 * insertAdapter and revocation through the shared revokeStatement. Each runs inside its own
 * transaction within CoroutinesRoom.execute as a suspending call. The two reads select one
 * person's unrevoked rows: one as a Flow that re-runs when the PersonPasskey table changes, the
 * other as a paging source. Both map cursor rows to PersonPasskey the same way, so a column change
 * must be made in both mappers and in the insert binding.
 */
package com.mineza.core.db.dao;

import kotlin.Unit;

import androidx.paging.PagingSource;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.paging.LimitOffsetPagingSource;

import com.mineza.lib.db.entities.PersonPasskey;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class PersonPasskeyDao_Impl extends PersonPasskeyDao {
   /**
    * Database behind every query, transaction and adapter here; the static getters at the bottom
    * expose it and the other two fields within the package.
    */
   private final RoomDatabase db;
   private final EntityInsertionAdapter insertAdapter;
   private final SharedSQLiteStatement revokeStatement;

   public PersonPasskeyDao_Impl(RoomDatabase __db) {
      this.db = __db;
      // Built once per DAO and reused for every insertPasskey call.
      this.insertAdapter = new EntityInsertionAdapter(__db) {
         // SQL run for each inserted passkey
         protected String createQuery() {
            // nullif(?, 0) writes a personPasskeyUid of 0 as NULL, while any other uid, for
            // example 42, is written as given.
            return "INSERT OR ABORT INTO `PersonPasskey` (`personPasskeyUid`,`ppPersonUid`,`ppAttestationObj`,`ppClientDataJson`,`ppOriginString`,`ppId`,`ppChallengeString`,`ppPublicKey`,`isRevoked`,`ppPasskeyLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
         }

         // Binds a passkey handed over as Object
         protected void bind(SupportSQLiteStatement stmt, Object entity) {
            this.bindEntity(stmt, (PersonPasskey)entity);
         }

         // The indexes must match the column order in createQuery(). The six text columns may be
         // null, and each null takes bindNull instead of bindString.
         protected void bindEntity(SupportSQLiteStatement stmt, PersonPasskey entity) {
            stmt.bindLong(1, entity.getPersonPasskeyUid());
            stmt.bindLong(2, entity.getPpPersonUid());
            if (entity.getPpAttestationObj() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, entity.getPpAttestationObj());
            }

            if (entity.getPpClientDataJson() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, entity.getPpClientDataJson());
            }

            if (entity.getPpOriginString() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, entity.getPpOriginString());
            }

            if (entity.getPpId() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, entity.getPpId());
            }

            if (entity.getPpChallengeString() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, entity.getPpChallengeString());
            }

            if (entity.getPpPublicKey() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, entity.getPpPublicKey());
            }

            // isRevoked is bound as the int the entity holds, with no boolean conversion;
            // revokePasskey sets it to 1, and both reads keep only rows where it is 0.
            stmt.bindLong(9, entity.isRevoked());
            stmt.bindLong(10, entity.getPpPasskeyLct());
         }
      };
      // Holds the revoke SQL and lends a statement out through acquire(); each borrower hands it
      // back with release(), as revokePasskey does.
      this.revokeStatement = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // Marks the one row whose personPasskeyUid matches the bound parameter; the row stays
            // in the table and the reads filter it out. A uid with no row changes nothing.
            return "\n        UPDATE PersonPasskey\n          set isRevoked = 1\n         WHERE PersonPasskey.personPasskeyUid = ? \n              ";
         }
      };
   }

   @Override
   public Flow getAllActivePasskeys(long personUid) {
      // The single parameter is the person's uid. For a person whose passkeys have isRevoked 0, 1
      // and 0, the query returns two rows.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT * \n          FROM PersonPasskey\n         WHERE isRevoked = 0\n         AND PersonPasskey.ppPersonUid = ?\n              ", 1);
      _statement.bindLong(1, personUid);
      // With inTransaction false, the flow watches the PersonPasskey table and runs call() again
      // after each change, emitting a new list every time.
      return CoroutinesRoom.createFlow(this.db, false, new String[]{"PersonPasskey"}, new Callable<List<PersonPasskey>>() {
         public List<PersonPasskey> call() {
            // The cursor is closed in the finally, even when a column lookup or row mapping
            // throws.
            Cursor _cursor = DBUtil.query(PersonPasskeyDao_Impl.this.db, _statement, false, null);

            try {
               // Indexes are looked up by column name once per run, before the loop; a column
               // missing from the result throws here instead of reading a wrong one.
               int _cursorIndexOfPersonPasskeyUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personPasskeyUid");
               int _cursorIndexOfPpPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPersonUid");
               int _cursorIndexOfPpAttestationObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ppAttestationObj");
               int _cursorIndexOfPpClientDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ppClientDataJson");
               int _cursorIndexOfPpOriginString = CursorUtil.getColumnIndexOrThrow(_cursor, "ppOriginString");
               int _cursorIndexOfPpId = CursorUtil.getColumnIndexOrThrow(_cursor, "ppId");
               int _cursorIndexOfPpChallengeString = CursorUtil.getColumnIndexOrThrow(_cursor, "ppChallengeString");
               int _cursorIndexOfPpPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPublicKey");
               int _cursorIndexOfIsRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "isRevoked");
               int _cursorIndexOfPpPasskeyLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPasskeyLct");
               // Sized to the cursor's row count; a person with no active passkeys gets an empty
               // list, not null.
               List<PersonPasskey> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long personPasskeyUid = _cursor.getLong(_cursorIndexOfPersonPasskeyUid);
                  long ppPersonUid = _cursor.getLong(_cursorIndexOfPpPersonUid);
                  String ppAttestationObj;
                  // Each text column is checked with isNull first, so a NULL column reaches the
                  // entity as null.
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
                  // Arguments are positional and must follow the PersonPasskey constructor;
                  // swapping two String arguments would still compile but mix up the fields.
                  PersonPasskey item = new PersonPasskey(personPasskeyUid, ppPersonUid, ppAttestationObj, ppClientDataJson, ppOriginString, ppId, ppChallengeString, ppPublicKey, isRevoked, ppPasskeyLct);
                  _result.add(item);
               }

               return _result;
            } finally {
               _cursor.close();
            }
         }

         // The statement is bound once outside the callable and reused for every re-run. release()
         // is called on it only from finalize.
         protected void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public PagingSource getActivePasskeysFactory(long personUid) {
      // Same filter and bound uid as getAllActivePasskeys; the paging source adds its own limit
      // and offset for each page it loads.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT * \n          FROM PersonPasskey\n         WHERE isRevoked = 0\n          AND PersonPasskey.ppPersonUid = ?\n              ", 1);
      _statement.bindLong(1, personUid);
      // The table name lets the source be invalidated when PersonPasskey changes, so a revoke
      // leads to a reload without the revoked key.
      return new LimitOffsetPagingSource(_statement, this.db, "PersonPasskey") {
         @Override
         protected List<PersonPasskey> convertRows(Cursor _cursor) {
            int _cursorIndexOfPersonPasskeyUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personPasskeyUid");
            int _cursorIndexOfPpPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPersonUid");
            int _cursorIndexOfPpAttestationObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ppAttestationObj");
            int _cursorIndexOfPpClientDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ppClientDataJson");
            int _cursorIndexOfPpOriginString = CursorUtil.getColumnIndexOrThrow(_cursor, "ppOriginString");
            int _cursorIndexOfPpId = CursorUtil.getColumnIndexOrThrow(_cursor, "ppId");
            int _cursorIndexOfPpChallengeString = CursorUtil.getColumnIndexOrThrow(_cursor, "ppChallengeString");
            int _cursorIndexOfPpPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPublicKey");
            int _cursorIndexOfIsRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "isRevoked");
            int _cursorIndexOfPpPasskeyLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPasskeyLct");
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
   public Object insertPasskey(final PersonPasskey personPasskey, Continuation continuation) {
      // With inTransaction true, CoroutinesRoom.execute runs call() as a suspending operation and
      // resumes the continuation with its result or its exception.
      return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {
         public Long call() {
            // beginTransaction() runs before the try. If insertAndReturnId throws,
            // setTransactionSuccessful() is skipped, endTransaction() still runs, and the exception
            // reaches the caller.
            PersonPasskeyDao_Impl.this.db.beginTransaction();

            Long rowId;
            try {
               // Returns the new row id; with INSERT OR ABORT, a constraint conflict throws
               // instead.
               rowId = PersonPasskeyDao_Impl.this.insertAdapter.insertAndReturnId(personPasskey);
               PersonPasskeyDao_Impl.this.db.setTransactionSuccessful();
            } finally {
               PersonPasskeyDao_Impl.this.db.endTransaction();
            }

            // The caller receives whatever insertAndReturnId returned. This line is reached only
            // when the insert did not throw.
            return rowId;
         }
      }, continuation);
   }

   @Override
   public Object revokePasskey(final long passkeyUid, Continuation continuation) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            // The statement taken from acquire() is always handed back through release() in the
            // outer finally. This holds even if beginTransaction(), executeUpdateDelete() or
            // setTransactionSuccessful() throws.
            SupportSQLiteStatement _stmt = PersonPasskeyDao_Impl.this.revokeStatement.acquire();
            // Bound again on every call because the statement is shared, so a previous caller's
            // uid never carries over.
            _stmt.bindLong(1, passkeyUid);

            Unit result;
            try {
               PersonPasskeyDao_Impl.this.db.beginTransaction();

               try {
                  // The affected-row count is dropped, so revoking an unknown or already revoked
                  // uid still completes with Unit.
                  _stmt.executeUpdateDelete();
                  PersonPasskeyDao_Impl.this.db.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  PersonPasskeyDao_Impl.this.db.endTransaction();
               }
            } finally {
               PersonPasskeyDao_Impl.this.revokeStatement.release(_stmt);
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Static accessors give code elsewhere in the package the private fields, given a DAO instance.
    */
   static RoomDatabase getDb(PersonPasskeyDao_Impl dao) {
      return dao.db;
   }

   static EntityInsertionAdapter getInsertAdapter(PersonPasskeyDao_Impl dao) {
      return dao.insertAdapter;
   }

   static SharedSQLiteStatement getRevokeStatement(PersonPasskeyDao_Impl dao) {
      return dao.revokeStatement;
   }

   /**
    * Returns the library's immutable empty list rather than a new one each time.
    */
   public static List emptyList() {
      return Collections.emptyList();
   }
}
