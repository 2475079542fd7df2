package unnamed;

/**
 * A source of values that hands each one to the given collector.
 */
public interface Flow {
    Object collect(ValueCollector collector, SuspendCallback callback);
}
