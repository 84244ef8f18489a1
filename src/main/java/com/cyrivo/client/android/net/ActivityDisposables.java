package com.cyrivo.client.android.net;

import io.reactivex.disposables.Disposable;

import com.cyrivo.client.android.view.SwftBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A disposables bundle that binds to the activity
 */
public class ActivityDisposables {

    protected SwftBaseActivity activity;

    private final List<Disposable> disposables = new ArrayList<>();

    /**
     * Constructs an instance with the given activity
     *
     * @param activity the activity
     */
    public ActivityDisposables(SwftBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds the specified disposable to the collection
     *
     * @param disposable the disposable
     */
    public void addDisposable(Disposable disposable){
        // Only tracked in this bundle; it is not registered with DisposableManager here, and the
        // same disposable added twice is kept twice.
        disposables.add(disposable);
    }

    /**
     * Releases the activity and hands every added disposable that is not yet disposed
     * to the manager for removal
     */
    public void dispose() {
        if (null != activity) {
            activity = null;
        }

        // Entries already disposed are skipped; the list is cleared afterwards, so a second
        // dispose call finds nothing to remove.
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                DisposableManager.getInstance().remove(disposable);
            }
        }
        disposables.clear();
    }

}
