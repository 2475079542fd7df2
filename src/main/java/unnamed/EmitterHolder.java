package unnamed;

public abstract class EmitterHolder {
    /**
     * Wraps EmitFunction as a three-argument function taking collector, value and callback.
     */
    public static final EmitterFunction emitter = (EmitterFunction) FlowUtils.asFunctionOfArity(EmitFunction.INSTANCE, 3);

    public static final EmitterFunction getEmitter() {
        return emitter;
    }
}
