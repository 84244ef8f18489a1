package app.reactive.internal.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An unsynchronized set of items; the owner guards it with its own lock.
 */
public final class DisposableHolder<T> {

    private final Set<T> items = new LinkedHashSet<>();

    /**
     * False when the item was already held.
     */
    public boolean add(T item) {
        return items.add(item);
    }

    /**
     * False when the item was not held.
     */
    public boolean remove(T item) {
        return items.remove(item);
    }

    /**
     * A snapshot of the held items.
     */
    public Object[] keys() {
        return items.toArray();
    }

    public int size() {
        return items.size();
    }
}
