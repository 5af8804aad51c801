/*
 * Finds a view by id under an Activity or a parent View, and throws NullPointerException naming
 * the id's resource when the view is absent. The cast to T is unchecked, so a wrong type only
 * fails with ClassCastException where the caller uses the result.
 */
package com.yandex.android.websearch.util;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public final class ViewFinder {

    private static final int[] IDS = new int[2];

    @NonNull
    public static <T extends View> T findRequiredView(@NonNull final Activity activity, @IdRes final int id) {
        final View view = activity.findViewById(id);
        if (view == null) {
            // getResourceName throws Resources.NotFoundException instead if the id is not a known
            // resource.
            throw new NullPointerException("View with id [" + activity.getResources().getResourceName(id) + "] doesn't exists!");
        }
        //noinspection unchecked
        return (T) view;
    }

    @NonNull
    public static <T extends View> T findRequiredView(@NonNull final View parent, @IdRes final int id) {
        final View view = parent.findViewById(id);
        if (view == null) {
            throw new NullPointerException("View with id [" + parent.getResources().getResourceName(id) + "] doesn't exists!");
        }
        //noinspection unchecked
        return (T) view;
    }
}
