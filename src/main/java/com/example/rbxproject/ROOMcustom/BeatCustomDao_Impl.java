/*
 * Implements BeatCustomDao over a RoomDatabase with prepared statements. An adapter each for
 * insert, delete and update binds a BeatCustom into its SQL, and every write runs inside its own
 * transaction. getAllBeats returns LiveData that re-runs the select whenever beat_custom_table is
 * invalidated. All statements are built once in the constructor and reused on every call. bindText
 * is shared by the insert and update binders, so the four text columns line up the same way in
 * both.
 */
package com.example.rbxproject.ROOMcustom;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BeatCustomDao_Impl implements BeatCustomDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BeatCustom> __insertionAdapterOfBeatCustom;

  private final EntityDeletionOrUpdateAdapter<BeatCustom> __deletionAdapterOfBeatCustom;

  private final EntityDeletionOrUpdateAdapter<BeatCustom> __updateAdapterOfBeatCustom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeats;

  public BeatCustomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBeatCustom = new EntityInsertionAdapter<BeatCustom>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new BeatCustom with the default id gets
        // the next id from SQLite, while a nonzero id is inserted as is. An id that already exists
        // aborts the insert with a constraint error.
        return "INSERT OR ABORT INTO `beat_custom_table` (`id`,`title`,`description`,`carrierHolder`,`beatHolder`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatCustom value) {
        // Index 1 is the id, and bindText fills 2 to 5 with title, description, carrierHolder and
        // beatHolder, matching the column list in the query.
        stmt.bindLong(1, value.getId());
        bindText(stmt, 2, value);
      }
    };
    this.__deletionAdapterOfBeatCustom = new EntityDeletionOrUpdateAdapter<BeatCustom>(__db) {
      @Override
      public String createQuery() {
        // Only the id is compared, so any object with the right id deletes the row, whatever its
        // other fields hold.
        return "DELETE FROM `beat_custom_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatCustom value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBeatCustom = new EntityDeletionOrUpdateAdapter<BeatCustom>(__db) {
      @Override
      public String createQuery() {
        // Writes all five columns, id included, onto the row whose id matches. The id is bound at
        // both 1 and 6, so the row keeps its key.
        return "UPDATE OR ABORT `beat_custom_table` SET `id` = ?,`title` = ?,`description` = ?,`carrierHolder` = ?,`beatHolder` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatCustom value) {
        stmt.bindLong(1, value.getId());
        bindText(stmt, 2, value);
        // Index 6 is the WHERE id; bindText has already used 2 to 5.
        stmt.bindLong(6, value.getId());
      }
    };
    // Takes no parameters, so the same compiled statement can be reused on every call.
    this.__preparedStmtOfDeleteAllBeats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM beat_custom_table";
        return _query;
      }
    };
  }

  /**
   * Binds the four nullable TEXT columns, title to beatHolder, from index first onwards.
   */
  private static void bindText(SupportSQLiteStatement stmt, int first, BeatCustom value) {
    // The order here must match the column order in both SQL strings. Null values are bound as SQL
    // NULL because bindString rejects null.
    final String[] _texts = {value.getTitle(), value.getDescription(), value.getCarrierHolder(), value.getBeatHolder()};
    // With first = 2, title goes to 2, description to 3, carrierHolder to 4 and beatHolder to 5.
    for (int _i = 0; _i < _texts.length; _i++) {
      if (_texts[_i] == null) {
        stmt.bindNull(first + _i);
      } else {
        stmt.bindString(first + _i, _texts[_i]);
      }
    }
  }

  @Override
  public void insert(final BeatCustom beatCustom) {
    // Fails fast if called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBeatCustom.insert(beatCustom);
      // Marked successful only after the insert returns. If the insert throws, endTransaction in
      // finally rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BeatCustom beatCustom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so an id that matches no
      // row simply changes nothing.
      __updateAdapterOfBeatCustom.handle(beatCustom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BeatCustom beatCustom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row that is already gone is not an error; the number of deleted rows is ignored.
      __deletionAdapterOfBeatCustom.handle(beatCustom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBeats() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBeats.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBeats.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BeatCustom>> getAllBeats() {
    final String _sql = "SELECT * FROM beat_custom_table ORDER BY id DESC";
    // Takes no bound arguments. The query object lives as long as the returned LiveData and is
    // released in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false marks the read as non-transactional. The callable runs again when an observer becomes
    // active and after each change to the table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"beat_custom_table"}, false, new Callable<List<BeatCustom>>() {
      @Override
      public List<BeatCustom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, and a missing column throws rather
          // than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCarrierHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "carrierHolder");
          final int _cursorIndexOfBeatHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "beatHolder");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<BeatCustom> _result = new ArrayList<BeatCustom>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The constructor has no id parameter, so the id is set right after it. NULL TEXT
            // columns come back as null strings.
            final BeatCustom _item = new BeatCustom(_cursor.getString(_cursorIndexOfTitle),
                _cursor.getString(_cursorIndexOfDescription),
                _cursor.getString(_cursorIndexOfCarrierHolder),
                _cursor.getString(_cursorIndexOfBeatHolder));
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so a failure while mapping rows still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once the callable itself is garbage-collected.
        _statement.release();
      }
    });
  }
}
