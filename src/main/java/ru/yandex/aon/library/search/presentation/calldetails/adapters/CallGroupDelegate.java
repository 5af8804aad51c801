/*
 * Renders one call entry in the call details list: type label, icon, colour, time label, optional
 * duration, and a top margin before the first call of a run. The delegate builds a Calendar set to
 * 23:00:00.000 on the day it was constructed and gives it to every holder, which formats it once
 * into the callMockDate view. onBindViewHolder reads the UserCall of a CallGroupCallDetailsItem
 * and chooses text, icon and colour by call type. formatDuration treats the duration as seconds
 * and returns an hours, minutes or seconds string.
 */
package ru.yandex.aon.library.search.presentation.calldetails.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.Calendar;
import java.util.List;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.utils.DateFormatter;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.detail.CallGroupCallDetailsItem;

public final class CallGroupDelegate extends AdapterDelegate {
    /**
     * Built once per delegate, so every holder's mock date uses the day the delegate was created,
     * not the day a row is bound.
     */
    private final Calendar calendar;

    public CallGroupDelegate() {
        this.calendar = Calendar.getInstance();
        // Clears the fields below the hour and sets the hour to 23, keeping the date. For example,
        // a delegate built at 14:37:12.345 holds 23:00:00.000 of that same day.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(
                R.layout.aon_call_details_item_call_group,
                parent,
                false
        );
        // Every holder receives the same Calendar instance; holders only read its time.
        return new CallGroupViewHolder(calendar, view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final Object data,
                        final int i,
                        @NonNull final RecyclerView.ViewHolder holder, List payloads) {
        final List<?> items = (List<?>) data;
        final CallGroupCallDetailsItem item = (CallGroupCallDetailsItem) items.get(i);
        final CallGroupViewHolder groupViewHolder = (CallGroupViewHolder) holder;
        final UserCall userCall = item.call;

        // Each branch sets the text, the icon and both colours together, so a recycled holder
        // never keeps the styling of another call type. INCOMING and OUTGOING use the light
        // colour; the other branches use the negative colour.
        switch (userCall.type) {
            case INCOMING:
                groupViewHolder.callType.setText(R.string.aon_call_details_incoming_type);
                groupViewHolder.callIcon.setImageResource(R.drawable.aon_ic_call_received_16dp);
                groupViewHolder.callDate.setTextColor(groupViewHolder.lightTextColor);
                groupViewHolder.callType.setTextColor(groupViewHolder.lightTextColor);
                break;
            case OUTGOING:
                groupViewHolder.callType.setText(R.string.aon_call_details_outgoing_type);
                groupViewHolder.callIcon.setImageResource(R.drawable.aon_ic_call_made_16dp);
                groupViewHolder.callDate.setTextColor(groupViewHolder.lightTextColor);
                groupViewHolder.callType.setTextColor(groupViewHolder.lightTextColor);
                break;
            // Although default appears before REJECTED and BLOCKED, those two still match their
            // own cases; default applies only to types with no case.
            default:
                groupViewHolder.callType.setText(R.string.aon_call_details_missed_type);
                groupViewHolder.callIcon.setImageResource(R.drawable.aon_ic_call_missed_16dp);
                groupViewHolder.callDate.setTextColor(groupViewHolder.negativeTextColor);
                groupViewHolder.callType.setTextColor(groupViewHolder.negativeTextColor);
                break;
            // REJECTED and BLOCKED reuse the missed-call icon and differ from default only in
            // their label.
            case REJECTED:
                groupViewHolder.callType.setText(R.string.aon_call_details_rejected_type);
                groupViewHolder.callIcon.setImageResource(R.drawable.aon_ic_call_missed_16dp);
                groupViewHolder.callDate.setTextColor(groupViewHolder.negativeTextColor);
                groupViewHolder.callType.setTextColor(groupViewHolder.negativeTextColor);
                break;
            case BLOCKED:
                groupViewHolder.callType.setText(R.string.aon_call_details_blocked_type);
                groupViewHolder.callIcon.setImageResource(R.drawable.aon_ic_call_missed_16dp);
                groupViewHolder.callDate.setTextColor(groupViewHolder.negativeTextColor);
                groupViewHolder.callType.setTextColor(groupViewHolder.negativeTextColor);
                break;
        }
        groupViewHolder.callDate.setText(userCall.getLabel(groupViewHolder.itemView.getContext()));

        // A duration of zero or below hides the view. It is set to GONE explicitly so that a
        // duration from an earlier bind does not stay on screen.
        if (userCall.duration > 0) {
            groupViewHolder.callDuration.setText(
                    CallGroupViewHolder.formatDuration(groupViewHolder.itemView.getContext(), userCall.duration)
            );
            groupViewHolder.callDuration.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.callDuration.setVisibility(View.GONE);
        }
        // The first call after an item of another kind gets an extra top margin
        final int previousPosition = i - 1;
        // RecyclerView.LayoutParams extends MarginLayoutParams, so this cast holds for rows laid
        // out by a RecyclerView.
        final ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) groupViewHolder.itemView.getLayoutParams();
        // Position 0 has no predecessor and gets no margin. For example, with items [info,
        // actions, call, call], the call at index 2 gets the top margin and the call at index 3
        // gets none. The else branch resets the margin that a recycled holder may carry.
        if (previousPosition >= 0 &&
                !(items.get(previousPosition) instanceof CallGroupCallDetailsItem)) {
            // getDimension returns pixels as a float; the int cast truncates the fraction.
            layoutParams.setMargins(0, (int) groupViewHolder.itemView.getContext().getResources()
                    .getDimension(R.dimen.aon_call_group_margin_top), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    public final boolean isForViewType(
            @NonNull final Object data,
            final int i
    ) {
        return ((List<?>) data).get(i) instanceof CallGroupCallDetailsItem;
    }

    /**
     * Resolves both colours once per holder, so bind only assigns them.
     */
    static final class CallGroupViewHolder extends RecyclerView.ViewHolder {
        final TextView callType;
        final TextView callDuration;
        final TextView callDate;
        final TextView callMockDate;
        final ImageView callIcon;
        final int negativeTextColor;
        final int lightTextColor;

        CallGroupViewHolder(final Calendar calendar, @NonNull final View itemView) {
            super(itemView);
            callType = itemView.findViewById(R.id.call_type);
            callDuration = itemView.findViewById(R.id.call_duration);
            callDate = itemView.findViewById(R.id.call_date);
            callMockDate = itemView.findViewById(R.id.call_mock_date);
            callIcon = itemView.findViewById(R.id.call_icon);

            final Context context = itemView.getContext();
            negativeTextColor = ContextCompat.getColor(context, R.color.aon_negative_text_color);
            lightTextColor = ContextCompat.getColor(context, R.color.aon_light_text_color);
            // Set here, not in bind, so the mock date stays fixed for the holder's whole life.
            callMockDate.setText(DateFormatter.formatDateTime(itemView.getContext(), calendar.getTime()));
        }

        /**
         * Splits the seconds into hours, minutes and seconds and picks the format by the largest
         * non-zero unit. For example, 3725 gives 1, 2, 5 with the hour format; 125 gives 2, 5 with
         * the minute format; 45 uses the seconds format.
         */
        static String formatDuration(final Context context, final long duration) {
            final int hours = (int) duration / 3600;
            final int min = (int) (duration % 3600) / 60;
            final int sec = (int) (duration % 60);

            if (hours > 0) {
                return context.getString(
                        R.string.aon_calls_duration_hour_format,
                        hours,
                        min,
                        sec
                );
            } else if (min > 0) {
                return context.getString(
                        R.string.aon_calls_duration_minute_format,
                        min,
                        sec
                );
            } else {
                return context.getString(
                        R.string.aon_calls_duration_second_format,
                        sec
                );
            }
        }
    }
}
