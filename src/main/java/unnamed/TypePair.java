/*
 * Holds a pair of Class references, set once at construction and exposed through public final
 * fields and getters.
 */
package unnamed;

public abstract class TypePair {
    public final Class firstType;
    public final Class secondType;

    public interface Tag {
    }

    /**
     * Because TypePair is abstract, each call builds a new empty anonymous subclass, so two calls
     * never return the same instance.
     */
    public static TypePair of(Tag tag, Class firstType, Class secondType) {
        return new TypePair(firstType, secondType) {
        };
    }

    public Class getFirstType() {
        return this.firstType;
    }

    public Class getSecondType() {
        return this.secondType;
    }

    public TypePair(Class firstType, Class secondType) {
        this.firstType = firstType;
        this.secondType = secondType;
    }
}
