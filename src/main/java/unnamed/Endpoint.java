/*
 * Marks an API method with its server path. Runtime retention is needed because RetrofitClient
 * reads the value by reflection on every call.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the server path of an {@code ApiStore} method, relative to {@code Constants.BASE_URL}.
 * {@link RetrofitClient} posts to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Endpoint {
    String value();
}
