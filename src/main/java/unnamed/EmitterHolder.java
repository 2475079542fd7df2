/*
 * Holds one shared Function3 view of EmitFunction.INSTANCE and exposes it through getEmitter;
 * TypeIntrinsics checks that the instance has arity 3 before the cast.
 */
package unnamed;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.TypeIntrinsics;

public abstract class EmitterHolder {
    public static final Function3 emitter = (Function3) TypeIntrinsics.beforeCheckcastToFunctionOfArity(EmitFunction.INSTANCE, 3);

    public static final Function3 getEmitter() {
        return emitter;
    }
}
