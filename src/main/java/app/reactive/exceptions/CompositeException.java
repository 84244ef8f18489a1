package app.reactive.exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several errors thrown together, e.g. by disposables that failed while a set was disposed. The
 * first one is the cause; all of them are also attached as suppressed exceptions.
 */
public final class CompositeException extends RuntimeException {

    private final List<Throwable> exceptions;

    public CompositeException(List<Throwable> errors) {
        super(errors.size() + " exceptions occurred", errors.isEmpty() ? null : errors.get(0));
        this.exceptions = Collections.unmodifiableList(new ArrayList<>(errors));
        for (int i = 1; i < errors.size(); i++) {
            addSuppressed(errors.get(i));
        }
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
