package app.disposables;

import app.reactive.internal.disposables.EmptyDisposable;
import app.reactive.internal.functions.EmptyRunnable;
import app.reactive.internal.functions.ObjectHelper;

public final class Disposables {

    /**
     * Always returns the same shared instance.
     */
    public static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Returns a new instance on every call, wrapping a runnable that does nothing.
     */
    public static Disposable empty() {
        return fromRunnable(EmptyRunnable.INSTANCE);
    }

    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

}
