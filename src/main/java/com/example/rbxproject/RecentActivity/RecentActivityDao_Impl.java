/*
 * Runs the SQL for recent_activity_table: insert, update and delete of single beats, clearing the
 * whole table, and a live query of all rows. Each write runs inside its own transaction, which is
 * marked successful only after the statement completes, so an exception rolls it back. The insert
 * and update adapters bind the same eight columns in the same order. getAllBeats rebuilds each
 * beat from a cursor with the constructor, then uses setters for the fields the constructor lacks.
 */
package com.example.rbxproject.RecentActivity;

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
public final class RecentActivityDao_Impl implements RecentActivityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentActivityBeat> __insertionAdapterOfRecentActivityBeat;

  private final EntityDeletionOrUpdateAdapter<RecentActivityBeat> __deletionAdapterOfRecentActivityBeat;

  private final EntityDeletionOrUpdateAdapter<RecentActivityBeat> __updateAdapterOfRecentActivityBeat;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeats;

  public RecentActivityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentActivityBeat = new EntityInsertionAdapter<RecentActivityBeat>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT picks the key. OR ABORT makes a
        // conflicting row fail the statement and throw.
        return "INSERT OR ABORT INTO `recent_activity_table` (`id`,`itemPosition`,`title`,`description`,`carrierHolder`,`beatHolder`,`drawableImage`,`identifier`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentActivityBeat value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemPosition());
        // title and description are nullable TEXT columns, so a null field is bound as SQL NULL
        // rather than passed to bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        // The float fields are bound with bindDouble, widening them to the REAL column type.
        stmt.bindDouble(5, value.getCarrierHolder());
        stmt.bindDouble(6, value.getBeatHolder());
        stmt.bindLong(7, value.getDrawableImage());
        stmt.bindLong(8, value.getIdentifier());
      }
    };
    this.__deletionAdapterOfRecentActivityBeat = new EntityDeletionOrUpdateAdapter<RecentActivityBeat>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recent_activity_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentActivityBeat value) {
        // Only the id selects the row; a beat whose id is 0 or not in the table deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRecentActivityBeat = new EntityDeletionOrUpdateAdapter<RecentActivityBeat>(__db) {
      @Override
      public String createQuery() {
        // There are nine parameters: the first eight set every column and the ninth picks the row
        // by its current id. Every stored field is therefore overwritten, not just itemPosition.
        return "UPDATE OR ABORT `recent_activity_table` SET `id` = ?,`itemPosition` = ?,`title` = ?,`description` = ?,`carrierHolder` = ?,`beatHolder` = ?,`drawableImage` = ?,`identifier` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentActivityBeat value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemPosition());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindDouble(5, value.getCarrierHolder());
        stmt.bindDouble(6, value.getBeatHolder());
        stmt.bindLong(7, value.getDrawableImage());
        stmt.bindLong(8, value.getIdentifier());
        // The same id is bound again for the WHERE clause.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllBeats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_activity_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentActivityBeat beat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentActivityBeat.insert(beat);
      // Without this call endTransaction would roll back the insert; the call is skipped when the
      // insert throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentActivityBeat beat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentActivityBeat.handle(beat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentActivityBeat beat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentActivityBeat.handle(beat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBeats() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it is returned for reuse even when the delete throws.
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
  public LiveData<List<RecentActivityBeat>> getAllBeats() {
    // Newest rows come first because AUTOINCREMENT ids only grow; the adapter re-sorts the list by
    // itemPosition afterwards.
    final String _sql = "SELECT * FROM recent_activity_table ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns the callable whenever the invalidation tracker marks
    // recent_activity_table as changed, so each insert, update or delete yields a fresh list while
    // it is observed. false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_activity_table"}, false, new Callable<List<RecentActivityBeat>>() {
      @Override
      public List<RecentActivityBeat> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once per run; a missing column throws rather than reading
          // from a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfItemPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPosition");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCarrierHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "carrierHolder");
          final int _cursorIndexOfBeatHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "beatHolder");
          final int _cursorIndexOfDrawableImage = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableImage");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          // The capacity is the row count, and an empty table yields an empty list, not null.
          final List<RecentActivityBeat> _result = new ArrayList<RecentActivityBeat>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final float _tmpCarrierHolder;
            _tmpCarrierHolder = _cursor.getFloat(_cursorIndexOfCarrierHolder);
            final float _tmpBeatHolder;
            _tmpBeatHolder = _cursor.getFloat(_cursorIndexOfBeatHolder);
            final int _tmpIdentifier;
            _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
            // The constructor takes five fields; id, itemPosition and drawableImage are set
            // afterwards from the same row.
            final RecentActivityBeat _item = new RecentActivityBeat(_tmpTitle,_tmpDescription,_tmpCarrierHolder,_tmpBeatHolder,_tmpIdentifier);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpItemPosition;
            _tmpItemPosition = _cursor.getInt(_cursorIndexOfItemPosition);
            _item.setItemPosition(_tmpItemPosition);
            final int _tmpDrawableImage;
            _tmpDrawableImage = _cursor.getInt(_cursorIndexOfDrawableImage);
            _item.setDrawableImage(_tmpDrawableImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is released even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when this callable is finalized, because every rerun
        // of the LiveData reuses it.
        _statement.release();
      }
    });
  }
}
