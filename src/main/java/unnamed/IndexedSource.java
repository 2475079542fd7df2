/*
 * Extends Source with indexed access: getItem returns the Source at a given position.
 */
package unnamed;

public interface IndexedSource extends Source {
    Source getItem(int index);
}
