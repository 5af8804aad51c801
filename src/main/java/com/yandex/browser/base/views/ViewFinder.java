/*
 * Looks up a child view by id and throws instead of returning null.
 */
package com.yandex.browser.base.views;

import android.graphics.Rect;
import android.view.View;

public final class ViewFinder {
    private static final Rect tmpRect;

    static {
        tmpRect = new Rect();
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
     * assignment, not here.
     */
    public static <T extends View> T findView(View view, int id) {
        View view2 = view.findViewById(id);
        if (view2 == null) {
            throw new IllegalArgumentException(view.getResources().getResourceEntryName(id) + " was not found in layout");
        }
        return (T) view2;
    }
}
