/*
 * Forwards to ProfileManager.getInstance(), so both names give the same cached instance.
 */
package unnamed;

/**
 * The line list's name for ProfileManager.
 */
public final class LineDbManager {
    public static ProfileManager getInstance() {
        return ProfileManager.getInstance();
    }
}
