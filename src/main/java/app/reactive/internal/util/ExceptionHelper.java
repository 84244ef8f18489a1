package app.reactive.internal.util;

public final class ExceptionHelper {

    private ExceptionHelper() {
    }

    /**
     * Throws an Error as is; otherwise returns a RuntimeException for the caller to throw: the
     * error itself when it is one, else the error wrapped.
     */
    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }
}
