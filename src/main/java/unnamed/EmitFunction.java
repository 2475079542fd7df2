package unnamed;

public final class EmitFunction extends FunctionRef implements EmitterFunction {
    public static final EmitFunction INSTANCE = new EmitFunction();

    public EmitFunction() {
        // Arity 3 counts the receiver: the collector plus emit's value and callback.
        super(3, ValueCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
    }

    public final Object callEmit(ValueCollector collector, Object value, SuspendCallback callback) {
        return collector.emit(value, callback);
    }

    @Override
    public Object invoke(Object collector, Object value, Object callback) {
        // Throws ClassCastException unless the arguments are a ValueCollector and a
        // SuspendCallback.
        return callEmit((ValueCollector) collector, value, (SuspendCallback) callback);
    }
}
