package app.reactive.internal.functions;

/**
 * The shared runnable that does nothing, for disposables without a release action.
 */
public enum EmptyRunnable implements Runnable {
    INSTANCE;

    @Override
    public void run() {
        // Intentionally does nothing.
    }
}
