/*
 * Renders the action buttons row of the call details list and passes button taps to an
 * ActionsListener. The adapter asks isForViewType whether the item at a position is an
 * ActionsCallDetailsItem. If it is, onCreateViewHolder inflates the actions layout and
 * onBindViewHolder picks the visible buttons from the InfoModel type. Bind then attaches click
 * listeners that capture that item's phone number, so a recycled holder gets fresh listeners on
 * every bind.
 */
package ru.yandex.aon.library.search.presentation.calldetails.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.detail.ActionsCallDetailsItem;
import ru.yandex.aon.library.search.info.InfoModel;

public final class CallActionsDelegate extends AdapterDelegate {
    /**
     * Receives all three button actions; one instance serves every holder this delegate binds.
     */
    @NonNull
    private final ActionsListener listener;

    public CallActionsDelegate(@NonNull final ActionsListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the number captured at bind time to the listener's onCall.
     */
    private void onCallButtonClick(@NonNull final PhoneNumber phoneNumber, final View view) {
        listener.onCall(phoneNumber);
    }

    private void onAddContactButtonClick(
            @NonNull final PhoneNumber phoneNumber,
            @NonNull final InfoModel infoModel,
            final View view) {

        listener.onAddContact(phoneNumber);
    }

    private void onSearchButtonClick(
            @NonNull final PhoneNumber phoneNumber,
            final View view) {

        listener.onSearch(phoneNumber);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the layout's root params are resolved against it.
        final View view = inflater.inflate(
                R.layout.aon_call_details_item_actions,
                parent,
                false
        );
        return new ActionsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final Object data,
                        final int i,
                        @NonNull final RecyclerView.ViewHolder holder, List payloads) {
        // data is the adapter's whole item list; this cast holds only because isForViewType
        // returned true for this position.
        final ActionsCallDetailsItem item = (ActionsCallDetailsItem) ((List<?>) data).get(i);
        final InfoModel infoModel = item.info;
        final PhoneNumber phoneNumber = infoModel.phoneNumber;
        final ActionsViewHolder actionsHolder = (ActionsViewHolder) holder;
        // Each listed branch sets all three controls, so a holder reused from another row never
        // keeps an old visibility. For example, after a SPAM bind hides the call button, a later
        // CONTACT bind on the same holder shows it again.
        switch (infoModel.type) {
            case CONTACT: {
                // CONTACT: only the call button remains.
                actionsHolder.searchButtonGroup.setVisibility(View.GONE);
                actionsHolder.showCallButton();
                actionsHolder.hideAddContactButton();
                break;
            }
            // SPAM: only search remains; calling and adding a contact are hidden.
            case SPAM: {
                actionsHolder.showSearchButtonGroup();
                actionsHolder.callButton.setVisibility(View.GONE);
                actionsHolder.hideAddContactButton();
                break;
            }
            // These three types show search, call and add contact together.
            case UGC:
            case UNKNOWN:
            case ORGANIZATION: {
                actionsHolder.showSearchButtonGroup();
                actionsHolder.showCallButton();
                actionsHolder.addContactButton.setVisibility(View.VISIBLE);
                break;
            }
        }
        // The lambdas capture this bind's phoneNumber. Replacing them on every bind keeps a
        // recycled holder from acting on the number of the item it showed before.
        actionsHolder.searchButton.setOnClickListener(DebouncedClick.debounce(view -> {
            onSearchButtonClick(phoneNumber, view);
        }));
        actionsHolder.callButton.setOnClickListener(DebouncedClick.debounce(view -> {
            onCallButtonClick(phoneNumber, view);
        }));
        actionsHolder.addContactButton.setOnClickListener(DebouncedClick.debounce(view -> {
            onAddContactButtonClick(phoneNumber, infoModel, view);
        }));
    }

    @Override
    public final boolean isForViewType(
            @NonNull final Object data,
            final int i
    ) {
        // Claims a position only when its list element is an ActionsCallDetailsItem.
        return ((List<?>) data).get(i) instanceof ActionsCallDetailsItem;
    }

    /**
     * Looks up the row's views once per inflated layout. Search is shown or hidden through its
     * constraint Group, which applies visibility to the views it references, and not through
     * searchButton itself.
     */
    static final class ActionsViewHolder extends RecyclerView.ViewHolder {
        final Group searchButtonGroup;
        final View searchButton;
        final Button callButton;
        final Button addContactButton;

        ActionsViewHolder(@NonNull final View itemView) {
            super(itemView);
            searchButton = itemView.findViewById(R.id.search_button);
            searchButtonGroup = itemView.findViewById(R.id.search_button_group);
            callButton = itemView.findViewById(R.id.call_button);
            addContactButton = itemView.findViewById(R.id.add_contact_button);
        }

        private void showCallButton() {
            callButton.setVisibility(View.VISIBLE);
        }

        private void showSearchButtonGroup() {
            searchButtonGroup.setVisibility(View.VISIBLE);
        }

        private void hideAddContactButton() {
            addContactButton.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for the three actions; each receives the number of the row that was tapped.
     */
    public interface ActionsListener {
        void onSearch(@NonNull PhoneNumber phoneNumber);

        void onCall(@NonNull PhoneNumber phoneNumber);

        void onAddContact(@NonNull PhoneNumber phoneNumber);
    }
}
