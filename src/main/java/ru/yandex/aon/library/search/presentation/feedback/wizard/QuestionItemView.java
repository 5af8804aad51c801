/*
 * Row view for one question in the multi-question list. It holds a title and a nested answer list
 * laid out in centered rows by a flexbox layout manager.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.R;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;


public final class QuestionItemView extends RelativeLayout {
    TextView title;
    RecyclerView answersView;

    public QuestionItemView(Context context) {
        super(context);
        // The layout is inflated into this view, so question_title and question_answers must both
        // exist in it.
        final View inflate = inflate(context, R.layout.aon_feedback_question_item, this);
        title = (TextView) inflate.findViewById(R.id.question_title);
        answersView = (RecyclerView) inflate.findViewById(R.id.question_answers);
        answersView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the outer question list does the scrolling.
        answersView.setNestedScrollingEnabled(false);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        answersView.setLayoutManager(layoutManager);
    }

    /**
     * The pool replaces the list's own pool, so answer views can be shared with other question
     * rows.
     */
    public final void setSharedPool(RecyclerView.RecycledViewPool viewPool) {
        answersView.setRecycledViewPool(viewPool);
    }
}
