package unnamed;

public final class FlowUtils {
    /**
     * Returns the function unchanged if it takes {@code arity} arguments (null passes too), else
     * throws ClassCastException.
     */
    public static Object asFunctionOfArity(Object function, int arity) {
        if (function != null && arityOf(function) != arity) {
            throw new ClassCastException(function.getClass().getName() + " is not a function of arity " + arity);
        }
        return function;
    }

    private static int arityOf(Object function) {
        if (function instanceof FunctionRef) {
            return ((FunctionRef) function).getArity();
        }
        if (function instanceof EmitterFunction) {
            return 3;
        }
        return function instanceof BinaryFunction ? 2 : -1;
    }
}
