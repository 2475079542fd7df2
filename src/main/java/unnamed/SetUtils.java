/*
 * Wraps Collections.singleton, which returns an immutable one-element set, and adds a Kotlin
 * non-null check on the result.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class SetUtils {
    public static final Set singletonSet(Object element) {
        Set singleton = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(element)");
        return singleton;
    }
}
