package unnamed;

/**
 * Marks a source of items (see IndexedSource).
 */
public interface Source {
}
