/*
 * Combines androidx Predicates into new lambdas that test the given predicates each time they are
 * called. and and or short-circuit, so the second predicate is skipped once the first decides the
 * result.
 */
package unnamed;

import androidx.core.util.Predicate;

/**
 * Predicate's combinations for PredicateAdapter, and its test.
 */
public final class PredicateOps {
    /**
     * PredicateAdapter is the "is null" predicate (Predicate.isEqual(null)).
     */
    public static boolean matches(Object value) {
        // True only for null; every non-null value gives false.
        return value == null;
    }

    public static Predicate and(Predicate first, Predicate other) {
        return value -> first.test(value) && other.test(value);
    }

    public static Predicate negate(Predicate predicate) {
        return value -> !predicate.test(value);
    }

    public static Predicate or(Predicate first, Predicate other) {
        return value -> first.test(value) || other.test(value);
    }
}
