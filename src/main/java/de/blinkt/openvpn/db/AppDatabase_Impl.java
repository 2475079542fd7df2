/*
 * Room's concrete database for AppDatabase, which builds the SQLite open helper, the invalidation
 * tracker and the DAO. createOpenHelper wraps a RoomOpenHelper whose delegate creates the
 * ServiceProfile table and records the schema identity hash. The same delegate passes create, open
 * and destructive-migration events to registered callbacks, and checks the on-disk table against
 * the expected columns. The DAO is created lazily and then shared through a volatile field.
 * clearAllTables empties the table in a transaction, then checkpoints and vacuums the file, and
 * must run off the main thread.
 */
package de.blinkt.openvpn.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ServiceProfileDao;
import unnamed.ServiceProfileDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO; it is volatile so the unlocked null check in getServiceProfileDao sees an instance
  // fully published by another thread.
  public volatile ServiceProfileDao _serviceProfileDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 must equal the @Database version. The two strings passed after the
    // delegate are the current and legacy identity hashes, which RoomOpenHelper compares with the
    // hash stored in room_master_table to detect a schema change that has no migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list, types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or opening the database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceProfile` (`id` INTEGER NOT NULL, `file` TEXT, `provider` TEXT, `serverName` TEXT, `lineName` TEXT, `type` INTEGER NOT NULL, `token` TEXT, `localPath` TEXT, `uuid` TEXT, `shortName` TEXT, `yanchi` TEXT, `ip` TEXT, `refresh` INTEGER NOT NULL, `ifCollect` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table; INSERT OR REPLACE keeps a single row with id 42 whose
        // identity_hash must equal the first hash passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c92dbb6033c7a10991ed1ab47c987199')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to destroying the schema; after the drop, every registered
        // callback is told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `ServiceProfile`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is initialised and before user
        // callbacks run, since both may issue queries through it.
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
        // Removes any FTS sync triggers before migrations run, so migrations work on the plain
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of ServiceProfile, with capacity 14 for its 14 columns. In each Column
        // the boolean is NOT NULL and the next number is the primary-key position: id is key
        // column 1, and 0 marks a non-key column.
        final HashMap<String, TableInfo.Column> _columnsServiceProfile = new HashMap<String, TableInfo.Column>(14);
        _columnsServiceProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("serverName", new TableInfo.Column("serverName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("lineName", new TableInfo.Column("lineName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("yanchi", new TableInfo.Column("yanchi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("refresh", new TableInfo.Column("refresh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceProfile.put("ifCollect", new TableInfo.Column("ifCollect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServiceProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServiceProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServiceProfile = new TableInfo("ServiceProfile", _columnsServiceProfile, _foreignKeysServiceProfile, _indicesServiceProfile);
        // Reads the actual columns, foreign keys and indices from SQLite. A missing column or a
        // changed NOT NULL flag makes equals fail, and RoomOpenHelper turns the false result into
        // an exception carrying this Expected/Found text.
        final TableInfo _existingServiceProfile = TableInfo.read(_db, "ServiceProfile");
        if (! _infoServiceProfile.equals(_existingServiceProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "ServiceProfile(de.blinkt.openvpn.model.ServiceProfile).\n"
                  + " Expected:\n" + _infoServiceProfile + "\n"
                  + " Found:\n" + _existingServiceProfile);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c92dbb6033c7a10991ed1ab47c987199", "4b2f5126357e71890c202cdf902f3ce7");
    // The helper is built by the configured factory for the file named by configuration.name, so
    // the RoomOpenHelper callback drives creation, migration and validation of that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only ServiceProfile is observed, and writes
    // to it notify observers registered for that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ServiceProfile");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside Room's transaction, so the invalidation tracker is notified when
      // that transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ServiceProfile`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file,
      // and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ServiceProfileDao getServiceProfileDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each creating an instance.
    if (_serviceProfileDao != null) {
      return _serviceProfileDao;
    } else {
      synchronized(this) {
        if(_serviceProfileDao == null) {
          _serviceProfileDao = new ServiceProfileDaoImpl(this);
        }
        return _serviceProfileDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Empty because AppDatabase declares no auto-migrations.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No AutoMigrationSpec classes are needed, so the caller has nothing to supply.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room uses this map to find, among the converters given to the builder, an instance for each
    // converter the DAO requires.
    _typeConvertersMap.put(ServiceProfileDao.class, ServiceProfileDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
