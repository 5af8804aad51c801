/*
 * Renders the header row of the call details list, which shows who a number belongs to, and
 * reports a long press as a copy request to a CallInfoListener. onBindViewHolder reads the
 * InfoModel of an InfoCallDetailsItem and fills the title, the formatted number and the
 * description according to its type. It then applies either the negative style or the neutral
 * style to the description and its dot. The holder's show helpers make views visible as they fill
 * them. showDescription hides both the description and the dot when the text is empty.
 */
package ru.yandex.aon.library.search.presentation.calldetails.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.detail.InfoCallDetailsItem;
import ru.yandex.aon.library.search.info.InfoModel;

public final class CallInfoDelegate extends AdapterDelegate {
    @NonNull
    private final CallInfoListener listener;

    public CallInfoDelegate(@NonNull final CallInfoListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * Returns false, so the long click is not reported as consumed after the number is handed to
     * onCopy.
     */
    private boolean onInfoLongClick(@NonNull final InfoModel info, final View view) {
        listener.onCopy(info.phoneNumber);
        return false;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(
                R.layout.aon_call_details_item_info,
                parent,
                false
        );
        // Each holder resolves its two colours once, at creation.
        return new CallInfoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final Object data,
                        final int i,
                        @NonNull final RecyclerView.ViewHolder holder, List payloads) {
        // The cast holds only because isForViewType matched this position to an
        // InfoCallDetailsItem.
        final InfoCallDetailsItem item = (InfoCallDetailsItem) ((List<?>) data).get(i);
        final InfoModel info = item.info;
        final CallInfoViewHolder infoViewHolder = (CallInfoViewHolder) holder;
        final PhoneNumber phoneNumber = info.phoneNumber;
        // ORGANIZATION and CONTACT show the number on its own line with the name as title. UGC,
        // UNKNOWN and SPAM put the formatted number in the title slot instead.
        switch (info.type) {
            case ORGANIZATION: {
                infoViewHolder.showPhoneNumber(phoneNumber);
                infoViewHolder.showTitle(info.title);
                infoViewHolder.showDescription(info.description);
                break;
            }
            case UGC: {
                // The number is shown as the title and the title as the description
                infoViewHolder.showTitle(phoneNumber.getFormatted());
                infoViewHolder.showDescription(info.title);
                break;
            }
            case CONTACT: {
                infoViewHolder.showPhoneNumber(phoneNumber);
                infoViewHolder.showTitle(info.title);
                // A fixed string resource replaces info.description here. The view is written
                // directly, without showDescription's empty check or visibility changes.
                infoViewHolder.descriptionView.setText(
                        R.string.aon_calls_contact_title
                );
                break;
            }
            case UNKNOWN: {
                infoViewHolder.showTitle(phoneNumber.getFormatted());
                infoViewHolder.descriptionView.setText(
                        R.string.aon_calls_undefined_call
                );
                break;
            }
            case SPAM: {
                infoViewHolder.showTitle(phoneNumber.getFormatted());
                // For SPAM the item's title becomes the description, which the styling below turns
                // negative.
                infoViewHolder.showDescription(info.title);
                break;
            }
        }
        // The first and last branches are identical, so every type except SPAM gets the neutral
        // style. Both styles set the colour and the dot together, so a recycled holder never mixes
        // them.
        if (info.type == InfoModel.Type.ORGANIZATION
                || info.type == InfoModel.Type.UGC) {
            infoViewHolder.applyNeutralStyle();
        } else if (info.type == InfoModel.Type.SPAM) {
            infoViewHolder.descriptionView.setTextColor(infoViewHolder.negativeTextColor);
            infoViewHolder.infoDot.setImageResource(
                    R.drawable.aon_info_negative_dot
            );
        } else {
            infoViewHolder.applyNeutralStyle();
        }
        // Replaced on every bind so that a long press copies the number of the row currently
        // shown.
        infoViewHolder.itemView.setOnLongClickListener(view -> onInfoLongClick(info, view));
    }

    @Override
    public final boolean isForViewType(
            @NonNull final Object data,
            final int i
    ) {
        return ((List<?>) data).get(i) instanceof InfoCallDetailsItem;
    }

    static final class CallInfoViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView phoneNumberView;
        final TextView descriptionView;
        final ImageView infoDot;
        final int negativeTextColor;
        final int lightTextColor;

        CallInfoViewHolder(@NonNull final View itemView) {
            super(itemView);
            phoneNumberView = itemView.findViewById(R.id.call_phone_number);
            titleView = itemView.findViewById(R.id.call_title);
            descriptionView = itemView.findViewById(R.id.call_description);
            infoDot = itemView.findViewById(R.id.call_info_dot);

            final Context context = itemView.getContext();
            negativeTextColor = ContextCompat.getColor(
                    context,
                    R.color.aon_negative_text_color
            );
            lightTextColor = ContextCompat.getColor(context, R.color.aon_light_text_color);
        }

        final void showTitle(@NonNull final String title) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        final void showPhoneNumber(@NonNull final PhoneNumber phoneNumber) {
            phoneNumberView.setVisibility(View.VISIBLE);
            phoneNumberView.setText(phoneNumber.getFormatted());
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty. For example, an ORGANIZATION with
         * description "" shows only its title and number, with no dot.
         */
        final void showDescription(final String description) {
            if (TextUtils.isEmpty(description)) {
                infoDot.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                return;
            }
            infoDot.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }

        /**
         * Counterpart of the SPAM styling: light text and the neutral dot.
         */
        final void applyNeutralStyle() {
            descriptionView.setTextColor(lightTextColor);
            infoDot.setImageResource(R.drawable.aon_info_neutral_dot);
        }
    }

    public interface CallInfoListener {
        void onCopy(@NonNull PhoneNumber phoneNumber);
    }
}
