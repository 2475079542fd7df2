package unnamed;

/**
 * Marks a type that holds values.
 */
public interface Container {
}
