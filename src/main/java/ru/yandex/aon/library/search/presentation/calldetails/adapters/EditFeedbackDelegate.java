/*
 * Renders the feedback summary row: the feedback tags as views in a flex layout, followed by a
 * button that asks an EditFeedbackListener to open feedback editing. On bind, the button text
 * depends on whether any tags exist. Tag views from earlier binds are removed, and one inflated
 * TextView per tag is inserted ahead of the layout's last child.
 */
package ru.yandex.aon.library.search.presentation.calldetails.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.detail.EditFeedbackCallDetailsItem;

public final class EditFeedbackDelegate extends AdapterDelegate {
    @NonNull
    private final EditFeedbackListener listener;

    public EditFeedbackDelegate(@NonNull final EditFeedbackListener listener) {
        this.listener = listener;
    }

    private void onEditFeedbackButtonClick(final View view) {
        listener.onEditFeedbackClick();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(
                R.layout.aon_call_details_item_edit_feedback,
                parent,
                false
        );
        return new EditFeedbackViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final Object data,
                        final int i,
                        @NonNull final RecyclerView.ViewHolder holder, List payloads) {
        final EditFeedbackCallDetailsItem item = (EditFeedbackCallDetailsItem) ((List<?>) data).get(i);
        final EditFeedbackViewHolder editFeedbackViewHolder = (EditFeedbackViewHolder) holder;
        final List<String> tags = item.feedback.tags;
        // An empty tag list shows the first-time feedback text; any tags switch the button to the
        // edit text.
        editFeedbackViewHolder.editButton.setText(
                tags.isEmpty()
                        ? R.string.aon_call_details_feedback_button
                        : R.string.aon_feedback_edit
        );
        // Removes the tags of an earlier bind, the last child stays
        while (editFeedbackViewHolder.tagsLayout.getChildCount() > 1) {
            // Removing index 0 again and again keeps the last child, which is not a tag. For
            // example, three old tags plus that child give a count of 4, so three views are
            // removed.
            editFeedbackViewHolder.tagsLayout.removeViewAt(0);
        }
        final LayoutInflater inflater = LayoutInflater.from(editFeedbackViewHolder.itemView.getContext());
        for (int j = 0; j < tags.size(); ++j) {
            // Inflated against tagsLayout with attachToRoot false, so the tag gets flexbox layout
            // params but is placed by the addView below.
            final TextView tagView = (TextView) inflater.inflate(
                    R.layout.aon_feedback_tag_item,
                    editFeedbackViewHolder.tagsLayout,
                    false
            );
            tagView.setText(tags.get(j));
            // Inserting at index j keeps the tags in list order before the kept child; tags [a, b]
            // end as a, b, then the last child.
            editFeedbackViewHolder.tagsLayout.addView(tagView, j);
        }
        // Re-set on every bind; the listener takes no row data, so it only signals that a tap
        // happened.
        editFeedbackViewHolder.editButton.setOnClickListener(
                DebouncedClick.debounce(this::onEditFeedbackButtonClick)
        );
    }

    @Override
    public final boolean isForViewType(
            @NonNull final Object data,
            final int i
    ) {
        return ((List<?>) data).get(i) instanceof EditFeedbackCallDetailsItem;
    }

    static final class EditFeedbackViewHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout tagsLayout;
        final TextView editButton;

        EditFeedbackViewHolder(@NonNull final View itemView) {
            super(itemView);
            editButton = itemView.findViewById(R.id.feedback_edit_button);
            tagsLayout = itemView.findViewById(R.id.feedback_tags);
        }
    }

    public interface EditFeedbackListener {
        void onEditFeedbackClick();
    }
}
