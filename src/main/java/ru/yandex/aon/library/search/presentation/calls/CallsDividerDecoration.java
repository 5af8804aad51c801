/*
 * Adds a gap above every date header except the first row, and draws a divider across the list's
 * padded width at the bottom of that gap. getItemOffsets reserves marginTop pixels for the gap,
 * and onDraw places the divider by looking for each date header that follows another attached
 * child.
 */
package ru.yandex.aon.library.search.presentation.calls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.yandex.aon.library.search.presentation.calls.list.adapter.DateAdapter;

public final class CallsDividerDecoration extends RecyclerView.ItemDecoration {

    private final int marginTop;
    @NonNull
    private final Drawable divider;

    CallsDividerDecoration(
        @NonNull final Context context,
        @DimenRes final int marginTop,
        @DrawableRes final int drawable
    ) {
        // Resource ids are resolved once here: the dimension becomes whole pixels, and the
        // drawable becomes the one instance that onDraw moves and redraws for every divider.
        this.marginTop = context.getResources().getDimensionPixelSize(marginTop);
        this.divider = ContextCompat.getDrawable(context, drawable);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // No gap for the first row or the row is not a date header, so only date
        // headers past that point are pushed down.
        if (!(parent.getChildAdapterPosition(view) != 0) || !(parent.getChildViewHolder(view) instanceof DateAdapter.DateViewHolder)) {
            return;
        }
        outRect.set(0, marginTop, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int startX = parent.getPaddingLeft();
        final int endX = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // The loop stops one short of the last child because each step checks the following child.
        // A date header that is the topmost attached child gets no divider, since there is no row
        // above it to measure from.
        for (int i = 0; i < childCount - 1; i++) {
            if (parent.getChildViewHolder(parent.getChildAt(i + 1)) instanceof DateAdapter.DateViewHolder) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts marginTop below the previous row's bottom margin. For
                // example, bottom 200, bottomMargin 0, marginTop 16 and a 2 px drawable give a
                // divider from 216 to 218.
                int startY = child.getBottom() + params.bottomMargin + marginTop;
                int endY = startY + divider.getIntrinsicHeight();

                divider.setBounds(startX, startY, endX, endY);
                divider.draw(canvas);
            }
        }
    }
}
