/*
 * Shows call-log rows in a RecyclerView made of adapter delegates. isForViewType claims the
 * positions whose list element is a CallItem. onCreateViewHolder inflates the row layout and
 * caches its views and two text colors. onBindViewHolder fills the title, description, info dot,
 * date and direction icon from the item's UserCall and its optional InfoModel. A tap on a row goes
 * through DebouncedClick to the CallClickListener given at construction, which receives the
 * UserCall.
 */
package ru.yandex.aon.library.search.presentation.calls.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.item.CallItem;
import ru.yandex.aon.library.search.info.InfoModel;

public final class CallAdapter extends AdapterDelegate {

    /**
     * Receives the tapped call; one listener is shared by every row this delegate binds.
     */
    private final CallClickListener listener;

    public CallAdapter(CallClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CallViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.aon_calls_item_call, parent, false));
    }

    @Override
    public final boolean isForViewType(Object item, int position) {
        // The item argument is the whole adapter list, so the element at position decides; an item
        // that is not a List would fail the cast.
        return ((List<?>) item).get(position) instanceof CallItem;
    }

    @Override
    public final void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        CallItem callItem = (CallItem) ((List<?>) item).get(position);
        UserCall call = callItem.call;
        InfoModel info = callItem.info;
        CallViewHolder callViewHolder = (CallViewHolder) holder;
        PhoneNumber phoneNumber = call.phone;
        // Number of calls grouped into this row; more than one adds a count to the title.
        int callsCount = call.group.size();

        String formattedTitle;
        if (info != null &&
                !TextUtils.isEmpty(info.title) &&
                (!TextUtils.isEmpty(info.description) || info.type == InfoModel.Type.CONTACT)) {
            formattedTitle = info.title;
        } else {
            formattedTitle = phoneNumber.getFormatted();
        }

        // A group of 3 calls gives the count format filled with the title and 3; a single call
        // shows the bare title.
        if (callsCount > 1) {
            callViewHolder.titleView.setText(callViewHolder.itemView
                    .getContext()
                    .getString(R.string.aon_calls_item_title_with_count_format, formattedTitle, callsCount));
        } else {
            callViewHolder.titleView.setText(formattedTitle);
        }

        int infoDotResId;
        // Contacts get the fixed contact label, other cases the description or else the title.
        // Only SPAM gets the negative color and dot; every other case, including a missing info,
        // gets the light color and the neutral dot.
        if (info != null && !TextUtils.isEmpty(info.title)) {
            String spamTitle = info.description;
            if (info.type == InfoModel.Type.CONTACT) {
                callViewHolder.descriptionView.setText(callViewHolder.itemView.getContext().getString(R.string.aon_calls_contact_title));
            } else if (!TextUtils.isEmpty(spamTitle)) {
                callViewHolder.descriptionView.setText(spamTitle);
            } else {
                callViewHolder.descriptionView.setText(info.title);
            }
            if (info.type == InfoModel.Type.SPAM) {
                // Both branches set a color because holders are recycled, and each bind must
                // overwrite the color left by the previous row.
                callViewHolder.descriptionView.setTextColor(callViewHolder.negativeTextColor);
                infoDotResId = R.drawable.aon_info_negative_dot;
            } else {
                callViewHolder.descriptionView.setTextColor(callViewHolder.lightTextColor);
                infoDotResId = R.drawable.aon_info_neutral_dot;
            }
        } else {
            callViewHolder.descriptionView.setText(callViewHolder.itemView.getContext().getString(R.string.aon_calls_undefined_call));
            callViewHolder.descriptionView.setTextColor(callViewHolder.lightTextColor);
            infoDotResId = R.drawable.aon_info_neutral_dot;
        }
        callViewHolder.infoDotView.setImageResource(infoDotResId);

        callViewHolder.dateView.setText(call.getLabel(callViewHolder.itemView.getContext()));
        // INCOMING and OUTGOING get their own icons and a light date color. Any other type falls
        // to default and is drawn as missed with the negative date color.
        switch (call.type) {
            case INCOMING:
                callViewHolder.iconView.setImageResource(R.drawable.aon_ic_call_received_16dp);
                callViewHolder.dateView.setTextColor(callViewHolder.lightTextColor);
                break;
            case OUTGOING:
                callViewHolder.iconView.setImageResource(R.drawable.aon_ic_call_made_16dp);
                callViewHolder.dateView.setTextColor(callViewHolder.lightTextColor);
                break;
            default:
                callViewHolder.iconView.setImageResource(R.drawable.aon_ic_call_missed_16dp);
                callViewHolder.dateView.setTextColor(callViewHolder.negativeTextColor);
                break;
        }

        // The listener is replaced on every bind, so a recycled row reports the call it currently
        // shows, which the lambda captures.
        callViewHolder.itemView.setOnClickListener(DebouncedClick.debounce(view -> this.onCallClicked(call, view)));
    }

    private void onCallClicked(UserCall call, View view) {
        listener.onCallClick(call);
    }

    /**
     * Looks up the views and resolves both colors once per holder, so binds only reuse them.
     */
    static final class CallViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView descriptionView;
        final TextView dateView;
        final ImageView iconView;
        final ImageView infoDotView;
        final int negativeTextColor;
        final int lightTextColor;

        CallViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.call_title);
            descriptionView = view.findViewById(R.id.call_description);
            dateView = view.findViewById(R.id.call_date);
            iconView = view.findViewById(R.id.call_icon);
            infoDotView = view.findViewById(R.id.call_info_dot);
            Context context = view.getContext();
            negativeTextColor = ContextCompat.getColor(context, R.color.aon_negative_text_color);
            lightTextColor = ContextCompat.getColor(context, R.color.aon_light_text_color);
        }
    }

    /**
     * Callback for row taps; it receives the call of the tapped row.
     */
    public interface CallClickListener {
        void onCallClick(UserCall call);
    }
}
