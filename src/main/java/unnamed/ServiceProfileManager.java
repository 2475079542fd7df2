/*
 * Forwards to ProfileManager.getInstance(), so it shares the cached instance and its DAO.
 */
package unnamed;

/**
 * The home screen's name for ProfileManager (that file also uses the VPN engine's ProfileManager).
 */
public final class ServiceProfileManager {
    public static ProfileManager getInstance() {
        return ProfileManager.getInstance();
    }
}
