/*
 * Declares three operations, insert, deleteAll and getAll, plus default methods that only forward
 * to them. Changing one of the three changes every name built on it.
 */
package unnamed;

import de.blinkt.openvpn.model.ServiceProfile;

import java.util.List;

/**
 * The ServiceProfile table, where the app keeps the line the user picked as its one row
 * (implemented by ServiceProfileDaoImpl). The default methods are the other names the screens use.
 */
public interface ServiceProfileDao {
    void insert(ServiceProfile profile);

    void deleteAll();

    List<ServiceProfile> getAll();

    default List<ServiceProfile> loadAll() {
        return getAll();
    }

    default List<ServiceProfile> getProfiles() {
        return getAll();
    }

    /**
     * clear and disconnect both empty the whole table; select and connect are both plain inserts.
     */
    default void clear() {
        deleteAll();
    }

    default void disconnect() {
        deleteAll();
    }

    default void select(ServiceProfile profile) {
        insert(profile);
    }

    default void connect(ServiceProfile profile) {
        insert(profile);
    }
}
