package unnamed;

public interface BinaryFunction extends FunctionType {
    /**
     * Takes two untyped values, and callers cast the untyped result.
     */
    Object invoke(Object first, Object second);
}
