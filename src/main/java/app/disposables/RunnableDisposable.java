package app.disposables;

/**
 * Runs its runnable on the first dispose.
 */
final class RunnableDisposable extends DisposableReference<Runnable> {

    RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    protected void disposeValue(Runnable value) {
        value.run();
    }
}
