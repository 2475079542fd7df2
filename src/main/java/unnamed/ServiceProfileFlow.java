/*
 * Declares a Flow type whose collect takes an untyped collector and continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public interface ServiceProfileFlow extends Flow {
    @Override
    Object collect(FlowCollector flowCollector, Continuation continuation);
}
