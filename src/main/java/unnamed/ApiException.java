/*
 * Exception carrying a numeric code and a user text set separately from the cause.
 */
package unnamed;

/**
 * A failed request: a code (the server's, an HTTP status or one of {@link ApiErrorMapper}'s) and
 * the text shown to the user.
 */
public class ApiException extends Exception {

    private final int code;
    private String errorMessage;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns only errorMessage, so the text is null until setErrorMessage is called, even when a
     * cause is present.
     */
    @Override
    public String getMessage() {
        return errorMessage;
    }
}
