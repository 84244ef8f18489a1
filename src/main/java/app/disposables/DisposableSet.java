package app.disposables;

import app.reactive.exceptions.CompositeException;
import com.cyrivo.client.android.report.ErrorReporter;
import app.reactive.internal.disposables.DisposableContainer;
import app.reactive.internal.functions.ObjectHelper;
import app.reactive.internal.util.DisposableHolder;
import app.reactive.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds disposables until it is disposed once. After that it accepts nothing and reports size 0.
 * The holder is created lazily and is only touched under this set's monitor.
 */
public final class DisposableSet implements Disposable, DisposableContainer {

    DisposableHolder<Disposable> disposables;

    /**
     * Read without the lock as a fast path. Every state change happens under the lock, so each
     * fast check is repeated inside it.
     */
    volatile boolean disposed;

    /**
     * Removes and disposes the given disposable if it is part of this
     * composite.
     *
     * @param disposable the disposable to remove and dispose, not {@code null}
     * @return {@code true} if the operation was successful
     */
    @Override
    public boolean remove(Disposable disposable) {
        // contains removes the entry, so the disposable is disposed only when this set actually
        // held it. A second call for the same item returns false.
        if (contains(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Atomically adds the given Disposable to the composite.
     *
     * @param disposable the item to add, not null
     * @return true if the operation succeeded, false if the container has
     * been disposed
     */
    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");

        if (!disposed) {
            synchronized (this) {
                // Re-checked because dispose may have run between the unlocked read and acquiring
                // the lock.
                if (!disposed) {

                    DisposableHolder<Disposable> disposableHolder = disposables;
                    if (disposableHolder == null) {
                        disposableHolder = new DisposableHolder<>();
                        disposables = disposableHolder;
                    }

                    disposableHolder.add(disposable);
                    return true;
                }
            }
        }
        // A disposable offered after disposal is disposed at once instead of being dropped, and
        // false tells the caller so.
        disposable.dispose();

        return false;
    }

    // Takes the disposable out of the composite without disposing it.
    @Override
    public boolean contains(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            DisposableHolder<Disposable> disposableHolder = disposables;
            return disposableHolder != null && disposableHolder.remove(disposable);
        }
    }

    void disposeAll(DisposableHolder<Disposable> disposableHolder) {
        if (disposableHolder == null) {
            return;
        }
        List<Throwable> errors = null;
        // Entries that are not Disposable, null included, are skipped. Every item is tried even if
        // earlier ones throw.
        for (Object o : disposableHolder.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    // Fatal errors propagate at once; the others are collected until the loop
                    // ends.
                    ErrorReporter.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is rethrown on its own; two or more are bundled into a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        DisposableHolder<Disposable> disposables;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Detaching the holder under the lock means only the first caller receives it, so this
            // path disposes each item once.
            disposed = true;
            disposables = this.disposables;
            this.disposables = null;
        }

        // Disposal runs outside the lock so item callbacks never execute while this set's monitor
        // is held.
        disposeAll(disposables);
    }

    /**
     * Returns the number of currently held Disposables.
     *
     * @return the number of the current Disposables
     */
    public int size() {
        if (disposed) {
            return 0;
        }
        synchronized (this) {
            if (disposed) {
                return 0;
            }
            DisposableHolder<Disposable> disposableHolder = disposables;
            return disposableHolder != null ? disposableHolder.size() : 0;
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
