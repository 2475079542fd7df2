/*
 * Orders Comparable values from largest to smallest by comparing b to a; both values must be
 * non-null and comparable with each other. reversed returns the shared ReverseComparatorHolder
 * instance rather than building a new comparator.
 */
package unnamed;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class ReverseNaturalOrder implements Comparator {
    public static final ReverseNaturalOrder INSTANCE = new ReverseNaturalOrder();

    @Override
    public final Comparator reversed() {
        return ReverseComparatorHolder.INSTANCE;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareDescending((Comparable) a, (Comparable) b);
    }

    public int compareDescending(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // For example, with a = 1 and b = 3, 3.compareTo(1) is positive, so 1 sorts after 3.
        return b.compareTo(a);
    }
}
