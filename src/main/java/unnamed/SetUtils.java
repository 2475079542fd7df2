package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class SetUtils {
    public static final Set singletonSet(Object element) {
        // Immutable one-element set. A null element is allowed.
        Set singleton = Collections.singleton(element);
        IntentHelper.checkExpressionNotNull(singleton, "singleton(element)");
        return singleton;
    }
}
