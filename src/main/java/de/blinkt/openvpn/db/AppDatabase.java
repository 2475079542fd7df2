/*
 * Declares the Room database at schema version 2, with ServiceProfile as its single table and one
 * abstract getter for its DAO.
 */
package de.blinkt.openvpn.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import de.blinkt.openvpn.model.ServiceProfile;

import unnamed.ServiceProfileDao;

@Database(entities = {ServiceProfile.class}, version = 2,
        autoMigrations = {},
        exportSchema = true)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ServiceProfileDao getServiceProfileDao();
}
