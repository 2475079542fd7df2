package unnamed;

/**
 * Receives the values a Flow emits.
 */
public interface ValueCollector {
    Object emit(Object value, SuspendCallback callback);
}
