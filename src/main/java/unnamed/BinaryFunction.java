/*
 * Declares an untyped two-argument function type on top of Kotlin's Function marker interface.
 */
package unnamed;

import kotlin.Function;

public interface BinaryFunction extends Function {
    Object invoke(Object first, Object second);
}
