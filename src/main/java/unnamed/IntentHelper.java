package unnamed;

import java.util.Objects;

/** Null checks that throw NullPointerException naming what was null. */
public class IntentHelper {
    public static void checkParameterNotNull(Object value, String name) {
        Objects.requireNonNull(value, "Parameter specified as non-null is null: " + name);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Objects.requireNonNull(value, expression + " must not be null");
    }

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }
}
