package com.cyrivo.client.android.net;

import app.disposables.CompositeDisposable;
import app.disposables.Disposable;

/**
 * Process-wide holder of one CompositeDisposable; the holder class creates it lazily and
 * thread-safely.
 */
public class DisposableManager {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private DisposableManager() {
    }

    public static DisposableManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final DisposableManager instance = new DisposableManager();
    }

    public void add(Disposable disposable) {
        // Null is ignored here and in remove.
        if (null != disposable) {
            compositeDisposable.b(disposable);
        }
    }

    public void remove(Disposable disposable) {
        if (null != disposable) {
            compositeDisposable.c(disposable);
        }
    }
}
