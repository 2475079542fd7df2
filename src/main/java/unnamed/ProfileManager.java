/*
 * Keeps one ProfileManager per application context. getInstance() builds the Room database and
 * takes its ServiceProfileDao, and every accessor returns that same DAO.
 */
package unnamed;

import android.content.Context;

import androidx.room.Room;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.db.AppDatabase;

/**
 * Holds the app's Room database, built once per application, and hands its one ServiceProfileDao
 * to every caller; the accessors are the names the screens use for it.
 */
public final class ProfileManager implements ProfileRepository {
    private static ProfileManager instance;
    private final Context context;
    private final ServiceProfileDao dao;

    private ProfileManager(Context context) {
        this.context = context;
        // The screens read and write the chosen line on the main thread.
        this.dao = Room.databaseBuilder(context, AppDatabase.class, "service_profile.db")
                .allowMainThreadQueries()
                .build()
                .getServiceProfileDao();
    }

    /**
     * Synchronized so that two threads can't build two databases at once. When getContext()
     * returns a different application context, the instance is replaced and a fresh database is
     * built.
     */
    public static synchronized ProfileManager getInstance() {
        Context context = ICSOpenVPNApplication.getContext();
        if (instance == null || instance.context != context) {
            instance = new ProfileManager(context);
        }
        return instance;
    }

    @Override
    public ServiceProfileDao getDao() {
        return dao;
    }

    /**
     * Returns the same DAO as getDao(); none of these accessors opens anything new.
     */
    public ServiceProfileDao getProfileStore() {
        return dao;
    }

    public ServiceProfileDao getProfileDao() {
        return dao;
    }

    public ServiceProfileDao getSelection() {
        return dao;
    }

    public ServiceProfileDao getService() {
        return dao;
    }

    public ServiceProfileDao getProfileRepo() {
        return dao;
    }
}
