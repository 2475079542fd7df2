/*
 * Declares a repository type that adds no members to Repository.
 */
package unnamed;

public interface ProfileRepository extends Repository {
}
