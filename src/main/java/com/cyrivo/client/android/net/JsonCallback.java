package com.cyrivo.client.android.net;

import com.cyrivo.client.android.view.SwftBaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The Observer every ApiCalls request is subscribed with. Results arrive on the main thread (see
 * ApiCalls). onSuccess gets the raw answer (the {resCode,resMsg,data} envelope is read by the
 * caller); onFail gets a request that never produced an answer: no connection, an HTTP error
 * status, or a body that could not be read. Once the activity that started the request is
 * destroyed, the request is dropped and neither method runs.
 */
public abstract class JsonCallback<T> implements Observer<T> {

    private final SwftBaseActivity owner;
    private Disposable disposable;

    public JsonCallback(SwftBaseActivity activity) {
        this.owner = activity;
    }

    protected abstract void onSuccess(T t);

    protected abstract void onFail(RequestError.ErrorInfo error);

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        if (isActive()) {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (isActive()) {
            onFail(RequestError.from(e));
        }
    }

    @Override
    public void onComplete() {
    }

    /** Cancels the request; neither onSuccess nor onFail runs afterwards. */
    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private boolean isActive() {
        if (owner != null && owner.isDestroyed()) {
            dispose();
            return false;
        }
        return true;
    }
}
