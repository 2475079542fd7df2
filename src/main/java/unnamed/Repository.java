/*
 * Has one method: getDao() returns the ServiceProfileDao behind the chosen line.
 */
package unnamed;

/**
 * Gives access to the chosen-line table.
 */
public interface Repository {
    ServiceProfileDao getDao();
}
