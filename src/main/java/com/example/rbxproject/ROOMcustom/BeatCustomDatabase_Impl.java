/*
 * Builds the SQLite open helper for the beat_custom_table database on top of Room. The
 * RoomOpenHelper delegate creates, drops, validates and opens the schema, and its open step keeps
 * the live connection and starts the invalidation tracker. createInvalidationTracker watches the
 * single table so LiveData queries refresh after writes, clearAllTables empties it, and
 * beatCustomDao lazily hands out one shared DAO bound to this database. The same identity string
 * is written into room_master_table on creation and passed to RoomOpenHelper, which compares the
 * two when the database opens.
 */
package com.example.rbxproject.ROOMcustom;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BeatCustomDatabase_Impl extends BeatCustomDatabase {
  // Cached DAO; volatile so the unsynchronized null check in beatCustomDao sees an instance fully
  // built by another thread.
  private volatile BeatCustomDao _beatCustomDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate for schema version 1; RoomOpenHelper calls these hooks on create, open and
    // migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the autoincrementing key and every other column is nullable TEXT, which is exactly
        // the layout onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `beat_custom_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `carrierHolder` TEXT, `beatHolder` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity string next to the data; it must equal the first string
        // passed to RoomOpenHelper below or opening the database fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '59aa9e868fe33925b5490bf42badfdc0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `beat_custom_table`");
        // Listeners are told after the drop, so they react to a destructive migration with all
        // data already gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection so the base class can run queries and transactions on it, and
        // starts change tracking before callbacks run so listeners see a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before a migration changes the schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout: id is INTEGER, notNull true, primary-key position 1, while title is
        // TEXT, nullable, position 0 meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsBeatCustomTable = new HashMap<String, TableInfo.Column>(5);
        _columnsBeatCustomTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("carrierHolder", new TableInfo.Column("carrierHolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("beatHolder", new TableInfo.Column("beatHolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBeatCustomTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBeatCustomTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBeatCustomTable = new TableInfo("beat_custom_table", _columnsBeatCustomTable, _foreignKeysBeatCustomTable, _indicesBeatCustomTable);
        // Reads the real layout from the opened file; any difference in columns, foreign keys or
        // indices makes equals false.
        final TableInfo _existingBeatCustomTable = TableInfo.read(_db, "beat_custom_table");
        if (! _infoBeatCustomTable.equals(_existingBeatCustomTable)) {
          // A failed result carries both layouts, so the mismatch can be read straight from the
          // error message.
          return new RoomOpenHelper.ValidationResult(false, "beat_custom_table(com.example.rbxproject.ROOMcustom.BeatCustom).\n"
                  + " Expected:\n" + _infoBeatCustomTable + "\n"
                  + " Found:\n" + _existingBeatCustomTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "59aa9e868fe33925b5490bf42badfdc0", "b655e168510cda55eefe794bea44165c");
    // Wires the callback into a helper built by the configured factory, using the database file
    // name from the configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only beat_custom_table is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "beat_custom_table");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block on disk I/O, so calls from the main thread are rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `beat_custom_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages back into the main
      // file so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BeatCustomDao beatCustomDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_beatCustomDao != null) {
      return _beatCustomDao;
    } else {
      synchronized(this) {
        if(_beatCustomDao == null) {
          _beatCustomDao = new BeatCustomDao_Impl(this);
        }
        return _beatCustomDao;
      }
    }
  }
}
