/*
 * Screen showing the details of one call: it builds a delegate-based list, hands the call to the
 * presenter and acts as the presenter's view. The call travels from the newInstance arguments into
 * onCreate; onViewCreated then wires the toolbar and adapter and starts the presenter, which
 * pushes loading, error and item states back through the View2 and base-class methods. Copy and
 * feedback callbacks from the delegates go through the presenter's attached view, and the result
 * of the feedback screen comes back through onActivityResult to patch one list row. Button taps
 * are forwarded to the host activity, which must implement both listener interfaces.
 */
package ru.yandex.aon.library.search.presentation.details.calldetails;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;

import java.util.List;

import javax.inject.Inject;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.HostAppInfo;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.error.SearchRuntimeException;
import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.EditFeedbackCallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.FeedbackCallDetailsItem;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.feedback.CacheItem;
import ru.yandex.aon.library.search.presentation.details.OnWhoCallsMenuClickListener;
import ru.yandex.aon.library.search.presentation.calldetails.adapters.CallActionsDelegate;
import ru.yandex.aon.library.search.presentation.calldetails.adapters.CallGroupDelegate;
import ru.yandex.aon.library.search.presentation.calldetails.adapters.CallInfoDelegate;
import ru.yandex.aon.library.search.presentation.calldetails.adapters.EditFeedbackDelegate;
import ru.yandex.aon.library.search.presentation.calldetails.adapters.FeedbackWizardDelegate;
import ru.yandex.aon.library.search.presentation.feedback.InternalFeedbackActivity;
import ru.yandex.aon.library.search.presentation.transition.StatefulFragment;

public class CallDetailsFragment extends StatefulFragment<View>
        implements CallActionsDelegate.ActionsListener,
        CallDetailsContract.View2 {

    /**
     * Host activity, cast in onAttach; receives the search, call and add-contact taps.
     */
    private OnCallDetailsButtonClickListener listener;

    /**
     * Host activity, also cast in onAttach; receives the settings menu tap.
     */
    private OnWhoCallsMenuClickListener menuClickListener;

    private RecyclerView recyclerView;

    /**
     * Null until onViewCreated builds it; the result and update methods do nothing while it is
     * null.
     */
    @Nullable
    private CallDetailsAdapter adapter;

    @Inject
    public CallDetailsPresenter presenter;

    /**
     * Call read from the fragment arguments in onCreate and passed to the presenter in
     * onViewCreated.
     */
    private UserCall callItem;

    private Toolbar toolbar;

    @Nullable
    private View callDetailsView;

    /**
     * Set when the user leaves to add a contact, so that onResume reloads the details once on
     * return; it is cleared after that reload.
     */
    private boolean needsRefresh = false;

    @Inject public HostAppInfo searchConfig;

    /**
     * Stores the call under the key that onCreate reads back, so the call is kept in the arguments
     * bundle when the fragment is recreated.
     */
    @NonNull
    public static CallDetailsFragment newInstance(@NonNull UserCall callItem) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("CALL_ITEM_KEY", callItem);
        CallDetailsFragment fragment = new CallDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aon_fragment_call_details, container, false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Without an adapter there is no list to patch, for example before onViewCreated has built
        // it.
        if (adapter == null) {
            return;
        }
        // 1052 is the request code that openFeedback passes to startActivityForResult, so only a
        // RESULT_OK from that screen is handled here.
        if (requestCode == 1052 && resultCode == Activity.RESULT_OK) {
            CacheItem feedbackItem = intent.getParcelableExtra("feedback_key");
            List<CallDetailsItem> items = adapter.getItems();
            if (items != null && feedbackItem != null) {
                // the first feedback entry in the list is replaced with the received feedback
                for (int i = 0; i < items.size(); i++) {
                    CallDetailsItem item = items.get(i);
                    if (item instanceof EditFeedbackCallDetailsItem || item instanceof FeedbackCallDetailsItem) {
                        // The replacement row is built from the presenter's last loaded search
                        // result and the returned cache item; the list is edited in place, so the
                        // adapter's own list changes.
                        items.set(i, new EditFeedbackCallDetailsItem(presenter.searchResult, feedbackItem));
                        // The row refresh goes through the presenter's attached view, which is
                        // this fragment, and ends in updateItem; the method returns after the
                        // first match, so at most one row changes.
                        if (presenter.isViewAttached()) {
                            ((CallDetailsContract.View2) presenter.getView()).updateItem(i, items);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void updateItem(int index, List<CallDetailsItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The activity, not the passed context, must implement both listener interfaces; a
        // mismatch fails at once with a SearchRuntimeException that wraps the cast error.
        final FragmentActivity attachedActivity = getActivity();
        if (attachedActivity == null) {
            return;
        }
        try {
            listener = (OnCallDetailsButtonClickListener) attachedActivity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(attachedActivity.toString() + " must implement " +
                    "OnCallDetailsButtonClickListener", e);
        }
        try {
            menuClickListener = (OnWhoCallsMenuClickListener) attachedActivity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(attachedActivity.toString() + " must implement " +
                    "OnWhoCallsMenuClickListener", e);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run here, before onViewCreated calls into the injected presenter.
        WhoCalls.getSubcomponent().getOverlayComponent().build().inject(this);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            callItem = arguments.getParcelable("CALL_ITEM_KEY");
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base class binds the loading, error and content views here, and the presenter's
        // first load hides and shows them, so this call must come first.
        super.onViewCreated(view, savedInstanceState);
        callDetailsView = view.findViewById(R.id.call_details);
        toolbar = view.findViewById(R.id.toolbar);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Toolbar setup is skipped when the layout has no toolbar or the fragment has no activity.
        if (activity != null && toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.aon_call_details_title);
            toolbar.setNavigationOnClickListener(v -> onBackClick(activity, v));
            toolbar.setNavigationIcon(R.drawable.aon_ic_arrow_back);
            toolbar.inflateMenu(R.menu.aon_settings_menu);
            toolbar.setOnMenuItemClickListener(item -> onMenuItemClick(item));
        }
        AdapterDelegatesManager<List<CallDetailsItem>> delegatesManager = new AdapterDelegatesManager<>();
        // Each delegate renders one item type; the copy and feedback callbacks are routed back
        // into this fragment.
        delegatesManager.addDelegate(new CallInfoDelegate(this::onPhoneCopyRequested));
        delegatesManager.addDelegate(new FeedbackWizardDelegate(this::onFeedbackWizardFinished));
        delegatesManager.addDelegate(new EditFeedbackDelegate(this::onFeedbackSkipped));
        delegatesManager.addDelegate(new CallGroupDelegate());
        delegatesManager.addDelegate(new CallActionsDelegate(this));
        adapter = new CallDetailsAdapter(delegatesManager);
        // content_view is also the id the base class binds as contentView, so the loading and
        // error toggles show and hide this list.
        recyclerView = view.findViewById(R.id.content_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Attaches this fragment to the presenter and starts the first load; it runs after the
        // adapter exists, so showItems has a list to fill.
        presenter.startWithCallItem(this, callItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads only if an add-contact action happened and the library is still initialized.
        if (needsRefresh && WhoCalls.isInitialized()) {
            presenter.loadDetails();
            needsRefresh = false;
        }
    }

    @Override
    public final void onSearch(@NonNull PhoneNumber phoneNumber) {
        // Each action maps to one listener method: search to primary, call to secondary, add
        // contact to tertiary; a tap is dropped if onAttach found no activity.
        if (listener != null) {
            listener.onDetailsPrimaryClick(phoneNumber);
        }
    }

    @Override
    public final void onCall(@NonNull PhoneNumber phoneNumber) {
        if (listener != null) {
            listener.onDetailsSecondaryClick(phoneNumber);
        }
    }

    @Override
    public final void onAddContact(@NonNull PhoneNumber phoneNumber) {
        if (listener != null) {
            // The flag is set before handing off, so onResume refreshes the details when the user
            // comes back.
            needsRefresh = true;
            listener.onDetailsTertiaryClick(phoneNumber);
        }
    }

    @Override
    public final void showItems(List<CallDetailsItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void copyToClipboard(String text) {
        final ClipboardManager clipboard =
                (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service nothing is copied; otherwise the text serves as both the clip
        // label and its content.
        if (clipboard == null) return;
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    @Override
    public final void showPhoneCopiedMessage() {
        // The snackbar is anchored to the call_details view found in onViewCreated.
        Snackbar.make(callDetailsView,
                getString(R.string.aon_call_details_phone_was_copied_message), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void openFeedback(PhoneNumber searchResult, QuestionDialogAnswerEvent dialogResult, String qdata) {
        final Context context = requireContext();
        final Bundle animOptions = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.aon_anim_fast_slide_up,
                R.anim.aon_anim_fast_slide_down).toBundle();
        final Intent intent = InternalFeedbackActivity.createIntent(context, searchResult, dialogResult, qdata);
        // onActivityResult matches request code 1052 to apply the returned feedback; the custom
        // slide animations play when the screen opens.
        startActivityForResult(intent, 1052, animOptions);
    }

    @Override
    public final void onDestroyView() {
        // This presenter call cancels the running fetch and detaches this view before the view
        // references below are cleared.
        presenter.attachView(this);
        recyclerView = null;
        callDetailsView = null;
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // The base class wires the retry button to this method through a debounced listener; the
        // tap reruns the load that failed.
        if (view.getId() == R.id.retry_button) {
            presenter.loadDetails();
        }
    }

    private void onPhoneCopyRequested(@NonNull PhoneNumber phoneNumber) {
        // Copies the presenter's selectedCall in normalized form and confirms with a snackbar;
        // without a selected call or an attached view nothing happens.
        if (presenter.isViewAttached() && presenter.selectedCall != null) {
            ((CallDetailsContract.View2) presenter.getView()).copyToClipboard(presenter.selectedCall.getNormalized());
            ((CallDetailsContract.View2) presenter.getView()).showPhoneCopiedMessage();
        }
    }

    /**
     * Opens the feedback screen with the wizard's answer and the qdata of the loaded result.
     */
    private void onFeedbackWizardFinished(@NonNull QuestionDialogAnswerEvent result) {
        if (presenter.isViewAttached()) {
            ((CallDetailsContract.View2) presenter.getView())
                    .openFeedback(presenter.selectedCall, result, presenter.getPhoneNumber());
        }
    }

    private void onFeedbackSkipped() {
        // Same path as the wizard, but passes a null answer to the feedback screen.
        if (presenter.isViewAttached()) {
            ((CallDetailsContract.View2) presenter.getView())
                    .openFeedback(presenter.selectedCall, null, presenter.getPhoneNumber());
        }
    }

    private static void onBackClick(AppCompatActivity activity, View v) {
        activity.onBackPressed();
    }

    /**
     * Returns true only when the settings item reached a listener; any other item, or a missing
     * listener, returns false.
     */
    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.aon_settings_menu) {
            if (menuClickListener != null) {
                menuClickListener.onSettingsMenuClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the host activity; the three methods receive the number for the search, call
     * and add-contact actions in that order.
     */
    public interface OnCallDetailsButtonClickListener  {

        void onDetailsPrimaryClick(@NonNull PhoneNumber PhoneNumber);

        void onDetailsSecondaryClick(@NonNull PhoneNumber phoneNumber);

        void onDetailsTertiaryClick(@NonNull PhoneNumber phoneNumber);

    }
}
