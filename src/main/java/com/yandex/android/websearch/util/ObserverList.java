package com.yandex.android.websearch.util;

import com.yandex.android.ServiceException;

/**
 * A data structure that holds Observers. An observer removed while the list is being
 * iterated is nulled out in place instead of shifting the elements.
 */
public final class ObserverList<T>
{

    static final class ObserverListBase extends ServiceException
    {

        ObserverListBase()
        {
        }
    }


    /**
     * Slots 0..mSize-1 are in use. A slot can be null if its observer was removed during
     * iteration.
     */
    Object mElements[];
    /**
     * While this is above zero, removals clear the slot instead of shifting the elements.
     */
    int mIterationDepth;
    int mSize;

    public ObserverList()
    {
        mIterationDepth = 0;
        // Initial capacity is 2; ObserverRegistry doubles it when the array is full.
        mElements = new Object[2];
        mSize = 0;
    }

    final boolean isEmpty()
    {
        return mSize == 0;
    }

    public final String toString()
    {
        if (mSize == 0)
        {
            return "[]";
        } else
        {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append('[');
            int i = 0;
            while (true)
            {
                String s = String.valueOf(mElements[i]);
                stringbuilder.append(s);
                // Separators go only between elements; for example, two elements give "[a, b]".
                if (i >= mSize - 1)
                {
                    break;
                }
                stringbuilder.append(", ");
                i++;
            }
            stringbuilder.append(']');
            return stringbuilder.toString();
        }
    }
}
