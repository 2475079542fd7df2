/*
 * Wraps FlowCollector.emit as a three-argument Kotlin function reference. invoke takes a
 * collector, a value and a continuation and forwards them to emit. The constructor passes arity 3
 * and emit's JVM signature to FunctionReferenceImpl, which uses them to describe the reference.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitFunction extends FunctionReferenceImpl implements Function3 {
    public static final EmitFunction INSTANCE = new EmitFunction();

    public EmitFunction() {
        super(3, FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
    }

    public final Object callEmit(FlowCollector collector, Object value, Continuation callback) {
        // Returns whatever emit returns, which for a suspending call may be the
        // coroutine-suspended marker rather than a result.
        return collector.emit(value, callback);
    }

    @Override
    public Object invoke(Object collector, Object value, Object callback) {
        // Throws ClassCastException unless the arguments are a FlowCollector and a Continuation.
        return callEmit((FlowCollector) collector, value, (Continuation) callback);
    }
}
