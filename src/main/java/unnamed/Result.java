package unnamed;

/**
 * The outcome of a call: either its value or, on failure, a Failure holding the exception.
 */
public final class Result {
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
