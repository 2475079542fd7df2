/*
 * Carries a non-200 answer's code and msg as an ApiException with no cause.
 */
package unnamed;

/**
 * A server answer whose code is not 200: the server's code and msg.
 */
public class ApiError extends ApiException {

    public ApiError(int code, String msg) {
        super(null, code);
        setErrorMessage(msg);
    }
}
