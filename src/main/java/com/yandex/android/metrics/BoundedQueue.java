package com.yandex.android.metrics;

import java.util.ArrayDeque;

/**
 * A queue of at most capacity elements: adding to a full queue drops the oldest element and hands
 * it to onSuperseded.
 */
final class BoundedQueue<E> extends ArrayDeque<E> {
    interface Listener<E> {
        void onSuperseded(E element);
    }

    private final int capacity;
    Listener<E> onSuperseded;

    BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E element) {
        if (size() >= capacity) {
            E oldest = pollFirst();
            if (onSuperseded != null) {
                onSuperseded.onSuperseded(oldest);
            }
        }
        return super.add(element);
    }
}
