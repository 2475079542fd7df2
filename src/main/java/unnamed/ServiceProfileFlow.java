package unnamed;

/**
 * Redeclares collect from its parent interface without adding other members.
 */
public interface ServiceProfileFlow extends uw {
    @Override
    Object collect(vw flowCollector, gm continuation);
}
