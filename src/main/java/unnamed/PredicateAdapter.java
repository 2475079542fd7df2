/*
 * Implements the androidx Predicate by sending test to PredicateOps.matches and building and, or
 * and negate through PredicateOps, so an instance keeps no state.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {

    @Override
    public Predicate and(Predicate other) {
        return PredicateOps.and(this, other);
    }

    @Override
    public Predicate negate() {
        return PredicateOps.negate(this);
    }

    @Override
    public Predicate or(Predicate other) {
        return PredicateOps.or(this, other);
    }

    @Override
    public final boolean test(Object value) {
        return PredicateOps.matches(value);
    }
}
