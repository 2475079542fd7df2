/*
 * Stores and reads ServiceProfile rows in the ServiceProfile table of the given RoomDatabase:
 * insert one profile, delete every profile, or load them all. The constructor builds two reusable
 * helpers on that database, an insertion adapter whose 14 placeholders follow the table's column
 * order and a shared DELETE statement. Each write runs inside its own transaction, so a failure
 * leaves nothing committed. getAll maps each cursor row back to a new ServiceProfile by column
 * name. Every method asserts that it is not called from inside a suspending transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.blinkt.openvpn.model.ServiceProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceProfileDaoImpl implements ServiceProfileDao {
    /**
     * Shared by every method: transactions, queries and both helper statements all run against
     * this database.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by each insert call.
     */
    public final EntityInsertionAdapter<ServiceProfile> __insertionAdapterOfServiceProfile;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ServiceProfileDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfServiceProfile = new EntityInsertionAdapter<ServiceProfile>(roomDatabase) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict aborts the statement and throws, so insert
                // leaves its transaction without marking it successful and nothing is committed.
                return "INSERT OR ABORT INTO `ServiceProfile` (`id`,`file`,`provider`,`serverName`,`lineName`,`type`,`token`,`localPath`,`uuid`,`shortName`,`yanchi`,`ip`,`refresh`,`ifCollect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ServiceProfile serviceProfile) {
                // Placeholder indexes must match the column list in createQuery: 1 is id, 6 is
                // type, 13 is refresh and 14 is ifCollect, the non-nullable numeric fields.
                supportSQLiteStatement.bindLong(1, serviceProfile.getId());
                // Each string field binds SQL NULL when it is null, because bindString is not
                // given a null value; getAll maps NULL back to null.
                if (serviceProfile.getFile() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, serviceProfile.getFile());
                }
                if (serviceProfile.getProvider() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, serviceProfile.getProvider());
                }
                if (serviceProfile.getServerName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, serviceProfile.getServerName());
                }
                if (serviceProfile.getLineName() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, serviceProfile.getLineName());
                }
                supportSQLiteStatement.bindLong(6, serviceProfile.getType());
                if (serviceProfile.getToken() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, serviceProfile.getToken());
                }
                if (serviceProfile.getLocalPath() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, serviceProfile.getLocalPath());
                }
                if (serviceProfile.getUuid() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, serviceProfile.getUuid());
                }
                if (serviceProfile.getShortName() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, serviceProfile.getShortName());
                }
                if (serviceProfile.getYanchi() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, serviceProfile.getYanchi());
                }
                if (serviceProfile.getIp() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, serviceProfile.getIp());
                }
                // The boolean is stored as 1 or 0; getAll reads any non-zero value as true, so 1
                // gives true and 0 gives false.
                supportSQLiteStatement.bindLong(13, serviceProfile.isRefresh() ? 1 : 0);
                supportSQLiteStatement.bindLong(14, serviceProfile.getIfCollect());
            }
        };
        // Compiled once and shared; callers must acquire it and release it when done so it can be
        // reused.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServiceProfile";
            }
        };
    }

    /**
     * The entity needs no type converters, so this list is empty.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(ServiceProfile serviceProfile) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Running the insert inside a transaction means an exception skips
            // setTransactionSuccessful and endTransaction rolls back.
            this.__insertionAdapterOfServiceProfile.insert(serviceProfile);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released in the finally
        // block, so it is handed back even when the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released only after endTransaction, so the statement is not reused while this
            // transaction is still open.
            this.__preparedStmtOfDeleteAll.release(statement);
        }
    }

    @Override
    public List<ServiceProfile> getAll() {
        // Zero bind arguments; the pooled query object must be released, which the finally block
        // does.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ServiceProfile", 0);
        this.__db.assertNotSuspendingTransaction();
        // With false and a null signal, the cursor is used directly and the query cannot be
        // cancelled.
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop; a missing column throws here
            // instead of misreading rows.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfFile = CursorUtil.getColumnIndexOrThrow(cursor, "file");
            int indexOfProvider = CursorUtil.getColumnIndexOrThrow(cursor, "provider");
            int indexOfServerName = CursorUtil.getColumnIndexOrThrow(cursor, "serverName");
            int indexOfLineName = CursorUtil.getColumnIndexOrThrow(cursor, "lineName");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfToken = CursorUtil.getColumnIndexOrThrow(cursor, "token");
            int indexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int indexOfUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int indexOfShortName = CursorUtil.getColumnIndexOrThrow(cursor, "shortName");
            int indexOfYanchi = CursorUtil.getColumnIndexOrThrow(cursor, "yanchi");
            int indexOfIp = CursorUtil.getColumnIndexOrThrow(cursor, "ip");
            int indexOfRefresh = CursorUtil.getColumnIndexOrThrow(cursor, "refresh");
            int indexOfIfCollect = CursorUtil.getColumnIndexOrThrow(cursor, "ifCollect");
            // Sized to the row count; an empty table yields an empty list, never null.
            ArrayList<ServiceProfile> profiles = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ServiceProfile serviceProfile = new ServiceProfile();
                serviceProfile.setId(cursor.getInt(indexOfId));
                serviceProfile.setFile(cursor.isNull(indexOfFile) ? null : cursor.getString(indexOfFile));
                serviceProfile.setProvider(cursor.isNull(indexOfProvider) ? null : cursor.getString(indexOfProvider));
                serviceProfile.setServerName(cursor.isNull(indexOfServerName) ? null : cursor.getString(indexOfServerName));
                serviceProfile.setLineName(cursor.isNull(indexOfLineName) ? null : cursor.getString(indexOfLineName));
                serviceProfile.setType(cursor.getInt(indexOfType));
                serviceProfile.setToken(cursor.isNull(indexOfToken) ? null : cursor.getString(indexOfToken));
                serviceProfile.setLocalPath(cursor.isNull(indexOfLocalPath) ? null : cursor.getString(indexOfLocalPath));
                serviceProfile.setUuid(cursor.isNull(indexOfUuid) ? null : cursor.getString(indexOfUuid));
                serviceProfile.setShortName(cursor.isNull(indexOfShortName) ? null : cursor.getString(indexOfShortName));
                serviceProfile.setYanchi(cursor.isNull(indexOfYanchi) ? null : cursor.getString(indexOfYanchi));
                serviceProfile.setIp(cursor.isNull(indexOfIp) ? null : cursor.getString(indexOfIp));
                serviceProfile.setRefresh(cursor.getInt(indexOfRefresh) != 0);
                serviceProfile.setIfCollect(cursor.getInt(indexOfIfCollect));
                profiles.add(serviceProfile);
            }
            return profiles;
        } finally {
            // The cursor is closed before the query is released, on both the normal and the
            // exception path.
            cursor.close();
            statement.release();
        }
    }
}
