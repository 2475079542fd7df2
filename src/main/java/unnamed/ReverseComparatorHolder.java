/*
 * Compares any Comparables in ascending natural order, so sorting with it puts the smallest first.
 */
package unnamed;

import java.util.Comparator;

/**
 * Holds the reverse of ReverseNaturalOrder: natural (ascending) order.
 */
public final class ReverseComparatorHolder {
    public static final Comparator<Comparable<Object>> INSTANCE = Comparator.naturalOrder();
}
