package unnamed;

/**
 * A set of elements, each found by its key.
 */
public interface CoroutineContext {
    /**
     * Combines {@code initial} with every element in turn through {@code operation}.
     */
    Object fold(Object initial, BinaryFunction operation);

    Element get(Key key);

    /**
     * This context without the element of {@code key}.
     */
    CoroutineContext minusKey(Key key);

    /**
     * This context with the elements of {@code context} added.
     */
    CoroutineContext plus(CoroutineContext context);

    interface Element {
    }

    interface Key {
    }
}
