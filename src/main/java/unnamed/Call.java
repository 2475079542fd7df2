/*
 * Typed shell over RequestObservable: T adds no state and only records what resultType parses
 * into.
 */
package unnamed;

import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * What an {@code ApiStore} method returns: a {@link RequestObservable} whose answer parses into
 * {@code T} (a {@code ResultModel<...>}).
 */
public class Call<T> extends RequestObservable {

    Call(Request request, Type resultType) {
        super(request, resultType);
    }
}
