/*
 * Nested types for values that can be observed. An Observable offers getValue and subscribe. A
 * ValueListener's boolean result decides whether it stays subscribed. ObserverRegistry stores
 * listeners in an ObserverList and notifies them in subscription order. Removals during a
 * notification pass only clear slots, which are compacted once the outermost pass ends.
 * SubjectImpl computes its value on demand, MappedObservable transforms another observable's
 * values, and Observables.subscribeIfAbsent adapts all this to the Observer onReady/onChanged
 * callbacks.
 */
package com.yandex.android.websearch.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.android.InitGuard;
import com.yandex.browser.base.events.subscription.Subscription;

public interface ObservableValues {

    static final class Observables {

        /***
         * Subscribes given observer only if observed object is null.
         *
         * @return {@link Subscription} for given observer. Is null if subscription has not been
         * performed.
         */
        @Nullable
        public static <T> Subscription subscribeIfAbsent(@NonNull final Observable<T> observable, @NonNull final ObservableValues.Observer<? super T> observer) {
            Subscription subscription;
            // If a value is already present, the observer gets onReady at once and no subscription
            // is made. Otherwise the wrapper listener waits for a non-null value. For example,
            // null keeps it subscribed, then "x" calls onChanged once and returns false, which
            // unsubscribes it.
            if (observable.getValue() == null) {
                subscription
                        = observable.subscribe(param -> checkValue(observer, param));

            } else {
                subscription = null;
                observer.onReady();
            }
            return subscription;
        }

        private static boolean checkValue(@NonNull final Observer observer, @Nullable final Object param) {
            boolean result;
            if (param == null) {
                result = true;
            } else {
                observer.onChanged();
                result = false;
            }
            return result;
        }

    }

    /**
     * The value is recomputed on every getValue call, including once per notifyObservers pass.
     */
    abstract class SubjectImpl<T> extends ObserverRegistry<T> {

        public abstract T compute();

        @Nullable
        @Override
        public T getValue() {
            return compute();
        }
    }

    /**
     * Keeps no listeners of its own. Each subscribe registers a wrapper on the source and returns
     * the source's Subscription. The wrapper passes the listener's result through, so returning
     * false unsubscribes it from the source. map also receives the source's possibly null current
     * value.
     */
    abstract class MappedObservable<F, T> implements Observable<T> {

        private final Observable<F> source;

        public MappedObservable(Observable<F> source) {
            this.source = source;
        }

        @Override
        public final Subscription subscribe(final ValueListener<? super T> listener) {
            return source.subscribe(param -> notifyMapped(listener, param));
        }

        @Nullable
        @Override
        public final T getValue() {
            return map(source.getValue());
        }

        protected abstract T map(final F source);

        private boolean notifyMapped(@NonNull final ValueListener<? super T> listener, final F param) {
            return listener.onNewValue(map(param));
        }
    }

    abstract class ObserverRegistry<T> implements Observable<T> {

        /**
         * Array-backed store whose fields this registry edits directly.
         */
        private final ObserverList<ValueListener<? super T>> observers = new ObserverList<>();

        @Override
        public final Subscription subscribe(@NonNull final ValueListener<? super T> listener) {
            observers.isEmpty();
            final ObserverList<ValueListener<? super T>> l = observers;

            // Grow the backing array when it is full
            if (l.mSize == l.mElements.length) {
                // Doubles capacity, for example 2 slots holding 2 listeners grow to 4. Math.max
                // keeps a zero-length array from staying empty.
                final Object[] grown = new Object[Math.max(2, l.mElements.length * 2)];
                System.arraycopy(l.mElements, 0, grown, 0, l.mSize);
                l.mElements = grown;
            }
            // Duplicates are allowed. A listener subscribed twice takes two slots and is notified
            // twice per pass.
            l.mElements[l.mSize++] = listener;
            // Cancelling removes the first slot equal to this listener, so it also works for a
            // duplicate.
            return () -> removeObserver(listener);
        }

        /**
         * Hands the current value to every observer in subscription order; an observer that
         * returns false is unsubscribed.
         */
        @SuppressWarnings("unchecked")
        public final void notifyObservers() {
            // The value is read once, so every observer in the pass sees the same value.
            final T value = getValue();
            final ObserverList<ValueListener<? super T>> l = observers;
            // While the depth is positive, removeObserver only nulls slots, which keeps index i
            // valid. The finally block keeps the depth balanced if a listener throws.
            l.mIterationDepth++;
            try {
                // mSize is re-read on each step, so listeners subscribed during the pass are
                // appended and also receive this value.
                for (int i = 0; i < l.mSize; i++) {
                    final ValueListener<? super T> listener = (ValueListener<? super T>) l.mElements[i];
                    if (listener != null && !listener.onNewValue(value)) {
                        removeObserver(listener);
                    }
                }
            } finally {
                l.mIterationDepth--;
            }
            // Drops the slots cleared during the pass once no pass is running.
            if (l.mIterationDepth == 0) {
                // Example: [A, null, B] with size 3 becomes [A, B, null] with size 2. If a
                // listener threw, this step is skipped and the remaining nulls are compacted by a
                // later pass.
                int size = 0;
                for (int i = 0; i < l.mSize; i++) {
                    if (l.mElements[i] != null) {
                        l.mElements[size++] = l.mElements[i];
                    }
                }
                for (int i = size; i < l.mSize; i++) {
                    l.mElements[i] = null;
                }
                l.mSize = size;
            }
        }

        /**
         * Matches by equals on the first equal slot only. Outside a pass it shifts the tail left,
         * so [A, B, C] minus B becomes [A, C, null] with size 2. A listener that is not found
         * changes nothing.
         */
        private void removeObserver(final ValueListener<? super T> listener) {
            final ObserverList<ValueListener<? super T>> l = observers;

            boolean removed = false;
            for (int i = 0; i < l.mSize; i++) {
                if (CollectionUtils.equal(listener, l.mElements[i])) {
                    if (l.mIterationDepth > 0) {
                        // Removal during iteration: keep positions stable and only clear the slot
                        new ObserverList.ObserverListBase();
                        InitGuard.reset();
                        l.mElements[i] = null;
                    } else {
                        System.arraycopy(l.mElements, i + 1, l.mElements, i, l.mSize - i - 1);
                        l.mSize--;
                        l.mElements[l.mSize] = null;
                    }
                    removed = true;
                    break;
                }
            }
            if (removed) {
                observers.isEmpty();
            }
        }

    }

    /**
     * getValue may return null. subscribeIfAbsent treats null as "not yet available".
     */
    interface Observable<T> {

        Subscription subscribe(final ValueListener<? super T> listener);

        @Nullable
        T getValue();
    }

    interface ValueListener<T> {

        /**
         * Returns true if the subscription shall continue.
         */
        boolean onNewValue(final T value);
    }

    /**
     * onReady fires when the value already exists at subscription time. onChanged fires when it
     * arrives later.
     */
    interface Observer<T> {

        void onReady();

        void onChanged();

        /**
         * Both callbacks are final, so subclasses react to either event in one place.
         */
        abstract class SimpleObserver<TT> implements Observer<TT> {

            @Override
            public final void onReady() {
                onEvent2();
            }

            @Override
            public final void onChanged() {
                onEvent2();
            }

            /**
             * Called both when the value is ready and when it changes.
             */
            protected abstract void onEvent2();
        }
    }
}
