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
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ServiceProfile> __insertionAdapterOfServiceProfile;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ServiceProfileDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfServiceProfile = new EntityInsertionAdapter<ServiceProfile>(roomDatabase) {
            @Override
            public String createQuery() {
                // The column order must match bind indexes 1 to 14 below. OR ABORT makes a
                // constraint conflict throw, which skips setTransactionSuccessful and rolls the
                // insert back.
                return "INSERT OR ABORT INTO `ServiceProfile` (`id`,`file`,`provider`,`serverName`,`lineName`,`type`,`token`,`localPath`,`uuid`,`shortName`,`yanchi`,`ip`,`refresh`,`ifCollect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ServiceProfile serviceProfile) {
                // The id is bound exactly as given. Nothing replaces 0 with a generated key.
                supportSQLiteStatement.bindLong(1, serviceProfile.getId());
                // Nullable strings go through bindNull, because bindString does not take null.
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
                // The boolean is stored as 1 or 0. getAll treats any non-zero value as true.
                supportSQLiteStatement.bindLong(13, serviceProfile.isRefresh() ? 1 : 0);
                supportSQLiteStatement.bindLong(14, serviceProfile.getIfCollect());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServiceProfile";
            }
        };
    }

    /**
     * This DAO uses no type converters.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(ServiceProfile serviceProfile) {
        // Fails fast if called from inside a suspending transaction, where this blocking call
        // could deadlock.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfServiceProfile.insert(serviceProfile);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts. It is released in
        // finally, after endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override
    public List<ServiceProfile> getAll() {
        // 0 is the number of bind arguments. This query has no placeholders.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM ServiceProfile", 0);
        this.__db.assertNotSuspendingTransaction();
        // false means no in-memory copy, so the cursor reads the database directly and must be
        // closed.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Each lookup throws if the column is absent, so a schema mismatch fails here rather
            // than producing half-filled objects.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "file");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "provider");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "serverName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "lineName");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "token");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "localPath");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "uuid");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "shortName");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "yanchi");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ip");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "refresh");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "ifCollect");
            // Capacity is sized to the row count. An empty table gives an empty list, never null.
            ArrayList<ServiceProfile> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ServiceProfile serviceProfile = new ServiceProfile();
                // Integer columns are read without a null check, so a NULL in id, type or
                // ifCollect comes back as 0.
                serviceProfile.setId(query.getInt(columnIndexOrThrow));
                serviceProfile.setFile(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                serviceProfile.setProvider(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                serviceProfile.setServerName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                serviceProfile.setLineName(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                serviceProfile.setType(query.getInt(columnIndexOrThrow6));
                serviceProfile.setToken(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                serviceProfile.setLocalPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                serviceProfile.setUuid(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                serviceProfile.setShortName(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                serviceProfile.setYanchi(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                serviceProfile.setIp(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                serviceProfile.setRefresh(query.getInt(columnIndexOrThrow13) != 0);
                serviceProfile.setIfCollect(query.getInt(columnIndexOrThrow14));
                arrayList.add(serviceProfile);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is returned to the shared pool. Both happen
            // even if mapping throws.
            query.close();
            acquire.release();
        }
    }
}
