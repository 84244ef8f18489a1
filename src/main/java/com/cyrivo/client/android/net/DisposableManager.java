/*
 * Process-wide holder of subscriptions in one CompositeDisposable, created lazily through a holder
 * class.
 */
package com.cyrivo.client.android.net;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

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
        if (null != disposable) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * CompositeDisposable.remove also disposes the item, which is how ActivityDisposables cancels
     * its pending work; null is ignored here as in add.
     */
    public void remove(Disposable disposable) {
        if (null != disposable) {
            compositeDisposable.remove(disposable);
        }
    }
}
