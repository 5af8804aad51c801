/*
 * Component implementation that holds the context given at construction, a volatile counter
 * starting at zero and an empty pending-items list.
 */
package ru.yandex.searchplugin.context;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

public final class ComponentImpl implements Component {
    private final Context mContext;
    private volatile int mUpdateCount = 0;
    private final Collection<Object> mClearPendingItems = new ArrayList<>();

    public ComponentImpl(Context context) {
        this.mContext = context;
    }
}
