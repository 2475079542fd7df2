/*
 * Defines a coroutine-context element whose handleError receives a context and a Throwable and may
 * throw reflection exceptions. DefaultErrorHandler.INSTANCE is the shared key for finding the
 * element in a CoroutineContext.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import kotlin.coroutines.CoroutineContext;

public interface ErrorHandler extends CoroutineContext.Element {
    public static final DefaultErrorHandler Key = DefaultErrorHandler.INSTANCE;

    void handleError(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

    public static final class DefaultErrorHandler implements CoroutineContext.Key {
        public static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();
    }
}
