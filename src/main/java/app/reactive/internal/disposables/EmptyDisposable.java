package app.reactive.internal.disposables;

import app.disposables.Disposable;

/**
 * The shared disposable that is disposed from the start.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
        // Already disposed; there is nothing left to release.
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
