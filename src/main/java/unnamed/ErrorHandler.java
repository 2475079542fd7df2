package unnamed;

import java.lang.reflect.InvocationTargetException;

public interface ErrorHandler extends ExecutionContext.Element {
    /**
     * All handlers share this one key object, a DefaultErrorHandler instance.
     */
    public static final DefaultErrorHandler Key = DefaultErrorHandler.INSTANCE;

    void handleError(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

    public static final class DefaultErrorHandler implements ExecutionContext.Key {
        public static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();
    }
}
