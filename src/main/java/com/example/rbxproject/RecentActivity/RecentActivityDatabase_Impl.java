/*
 * Builds the SQLite open helper for the recent-activity database and tells Room how to create,
 * drop, validate and open its single table. On first creation it makes recent_activity_table and
 * the master table that holds the schema hash. On open it records the database and starts the
 * invalidation tracker that drives the DAO's LiveData. Schema validation compares the live table
 * with the expected columns and reports any mismatch. The DAO is created lazily and then reused
 * for every later call.
 */
package com.example.rbxproject.RecentActivity;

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
public final class RecentActivityDatabase_Impl extends RecentActivityDatabase {
  private volatile RecentActivityDao _recentActivityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 7 is the schema version; a file stored at another version goes through migration or the
    // destructive drop-and-create path.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability here must match the entity: int and float fields are NOT NULL and String
        // fields may be NULL. The validation below checks the same flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemPosition` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `carrierHolder` REAL NOT NULL, `beatHolder` REAL NOT NULL, `drawableImage` INTEGER NOT NULL, `identifier` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity hash that is compared on later opens; INSERT OR
        // REPLACE keeps exactly one such row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f020ab90ed58e2ecec2099b9af964b97')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This runs only on destructive migration, so all rows are lost; each registered callback
        // is told after the table is dropped.
        _db.execSQL("DROP TABLE IF EXISTS `recent_activity_table`");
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
        // The database must be stored and the tracker initialised on open, before any LiveData
        // query can observe changes.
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
        // Trigger cleanup runs before migrating; this table has no shadow tables, so nothing else
        // is prepared.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRecentActivityTable = new HashMap<String, TableInfo.Column>(8);
        // The fourth argument is the primary-key position: 1 for id and 0 for every other column.
        _columnsRecentActivityTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("itemPosition", new TableInfo.Column("itemPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("carrierHolder", new TableInfo.Column("carrierHolder", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("beatHolder", new TableInfo.Column("beatHolder", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("drawableImage", new TableInfo.Column("drawableImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("identifier", new TableInfo.Column("identifier", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentActivityTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentActivityTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentActivityTable = new TableInfo("recent_activity_table", _columnsRecentActivityTable, _foreignKeysRecentActivityTable, _indicesRecentActivityTable);
        final TableInfo _existingRecentActivityTable = TableInfo.read(_db, "recent_activity_table");
        // TableInfo.equals compares columns, foreign keys and indices. Any difference, for example
        // a nullable column that should be NOT NULL, fails the open, and the message gives both
        // the expected and the found layout.
        if (! _infoRecentActivityTable.equals(_existingRecentActivityTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_activity_table(com.example.rbxproject.RecentActivity.RecentActivityBeat).\n"
                  + " Expected:\n" + _infoRecentActivityTable + "\n"
                  + " Found:\n" + _existingRecentActivityTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f020ab90ed58e2ecec2099b9af964b97", "7c4644d8781ee641d4f8b733848560a1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only recent_activity_table is tracked, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_activity_table");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread because it deletes rows and vacuums the file
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recent_activity_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction ends so freed pages can be
      // reclaimed. VACUUM is skipped while an outer transaction is still open, since it cannot run
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentActivityDao recentActivityDao() {
    // This is double-checked locking. The volatile field lets later calls return without locking
    // once the DAO exists, and the second null check inside the lock stops two threads from each
    // creating a DAO.
    if (_recentActivityDao != null) {
      return _recentActivityDao;
    } else {
      synchronized(this) {
        if(_recentActivityDao == null) {
          _recentActivityDao = new RecentActivityDao_Impl(this);
        }
        return _recentActivityDao;
      }
    }
  }
}
