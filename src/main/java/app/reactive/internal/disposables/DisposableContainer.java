package app.reactive.internal.disposables;

import app.disposables.Disposable;

/**
 * A holder of disposables: add and remove (which also disposes), and contains, which takes a
 * disposable out without disposing it.
 */
public interface DisposableContainer {

    boolean add(Disposable disposable);

    boolean remove(Disposable disposable);

    boolean contains(Disposable disposable);
}
