package unnamed;

/**
 * Redeclares collect from its parent interface without adding other members.
 */
public interface ServiceProfileFlow extends Flow {
    @Override
    Object collect(ValueCollector flowCollector, SuspendCallback continuation);
}
