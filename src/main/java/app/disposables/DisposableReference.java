package app.disposables;

import app.reactive.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reference base class to be used for atomic lifecycle management of a
 * single value.
 *
 * @param <T> The value type
 */
abstract class DisposableReference<T> extends AtomicReference<T> implements Disposable {

    /**
     * Null marks the disposed state, so a null starting value is rejected.
     */
    DisposableReference(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    protected abstract void disposeValue(T value);

    @Override
    public final void dispose() {
        // The plain read skips the write once disposed. getAndSet lets only one racing caller
        // receive the value, so disposeValue runs at most once.
        if (get() != null) {
            T old = getAndSet(null);
            if (old != null) {
                disposeValue(old);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
