/*
 * Static helpers that edit a view's existing layout params in place and set them back, which makes
 * the view request a new layout. Nothing happens when the view has no params, or, for setMargins,
 * when the params are not MarginLayoutParams.
 */
package ru.yandex.common.util;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutUtils {

    public static void matchParentWidth(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
            layoutParams.width = -1;
            view.setLayoutParams(layoutParams);
        }
    }

    private static final int[] location = new int[2];

    public static void setMargins(View view, int margin, int direction) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // direction is a bit mask: 8 top, 4 right, 1 bottom, 2 left; e.g. 10 (8|2) sets top
            // and left and leaves the other two margins unchanged.
            if ((direction & 8) != 0) {
                marginLayoutParams.topMargin = margin;
            }
            if ((direction & 4) != 0) {
                marginLayoutParams.rightMargin = margin;
            }
            if ((direction & 1) != 0) {
                marginLayoutParams.bottomMargin = margin;
            }
            if ((direction & 2) != 0) {
                marginLayoutParams.leftMargin = margin;
            }
            view.setLayoutParams(marginLayoutParams);
        }
    }
}
