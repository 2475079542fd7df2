package unnamed;

public abstract class TypePair {
    public final Class firstType;
    public final Class secondType;

    public interface Tag {
    }

    /**
     * The tag is never stored; each call returns a new anonymous subclass holding both types.
     */
    public static TypePair of(Tag tag, Class cls, Class cls2) {
        return new TypePair(cls, cls2) {
        };
    }

    public Class getFirstType() {
        return this.firstType;
    }

    public Class getSecondType() {
        return this.secondType;
    }

    public TypePair(Class cls, Class cls2) {
        this.firstType = cls;
        this.secondType = cls2;
    }
}
