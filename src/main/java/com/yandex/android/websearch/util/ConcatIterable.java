/*
 * Flattens an Iterable whose elements are themselves Iterables into one lazy sequence. Each
 * iterator keeps the outer iterator and the current inner one. It works one inner iterable ahead,
 * so hasNext is a stored flag rather than a query.
 */
package com.yandex.android.websearch.util;

import java.util.Collections;
import java.util.Iterator;

/**
 * Iterates over the elements of each iterable in turn, skipping empty ones.
 */
public final class ConcatIterable implements Iterable
{

    /**
     * Raw type: each element is cast to Iterable when it is reached, so any other element type
     * fails with ClassCastException during iteration.
     */
    final Iterable iterables;

    public Iterator iterator()
    {
        // The outer iterator is created per call, so separate iterators over the same
        // ConcatIterable do not share position.
        final Iterator outer = iterables.iterator();
        return new Iterator() {

            private Iterator current;
            private boolean nextAvailable;


            // Moves to the next non-empty inner iterator. With [[a], [], [b, c]] it skips the
            // empty list. Once the outer iterator is done, current becomes an empty iterator, so a
            // further next() throws NoSuchElementException.
            private void advance()
            {
                do
                {
                    if (!outer.hasNext())
                    {
                        current = Collections.emptyList().iterator();
                        nextAvailable = false;
                        return;
                    }
                    current = ((Iterable)outer.next()).iterator();
                } while (!current.hasNext());
                nextAvailable = true;
            }

            public boolean hasNext()
            {
                return nextAvailable;
            }

            public Object next()
            {
                Object obj = current.next();
                // Advancing right after taking the last element of an inner iterable keeps
                // nextAvailable correct without any look-ahead in hasNext.
                if (current.hasNext())
                {
                    nextAvailable = true;
                    return obj;
                } else
                {
                    advance();
                    return obj;
                }
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }

            
            {
                // Instance initializer: the first outer elements are consumed as soon as
                // iterator() is called, not on the first hasNext.
                advance();
            }
        };
    }

    public ConcatIterable(Iterable iterable)
    {
        iterables = iterable;
    }
}
