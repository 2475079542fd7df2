package unnamed;

/**
 * Marks a function object (BinaryFunction, EmitterFunction, FunctionRef).
 */
public interface FunctionType {
}
