package unnamed;

/**
 * A function of three untyped arguments: collector, value and callback.
 */
public interface EmitterFunction extends FunctionType {
    Object invoke(Object collector, Object value, Object callback);
}
