/*
 * Runs the calls list screen: it builds the toolbar and a RecyclerView whose delegates render date
 * headers, calls and a help row. It then attaches CallsPresenter, which calls back through the
 * CallsView methods to show items, loading and errors. Dependencies are injected in onCreate,
 * before onViewCreated uses them, and the presenter and preference listener are released in
 * onDestroyView. Row and menu clicks are passed to the host activity, which onAttach requires to
 * implement three listener interfaces. The last loaded list is also stored in a helper fragment
 * found by tag, so it can be shown again when the view is rebuilt.
 */
package ru.yandex.aon.library.search.presentation.calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;

import java.util.List;

import javax.inject.Inject;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.search.HostAppInfo;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.error.SearchRuntimeException;
import ru.yandex.aon.library.search.calls.item.Item;
import ru.yandex.aon.library.search.presentation.common.BaseFragment;
import ru.yandex.aon.library.search.presentation.details.OnWhoCallsMenuClickListener;
import ru.yandex.aon.library.search.presentation.calls.list.adapter.CallAdapter;
import ru.yandex.aon.library.search.presentation.calls.list.adapter.DateAdapter;
import ru.yandex.aon.library.search.presentation.calls.list.adapter.HelpAdapter;
import ru.yandex.aon.library.search.presentation.transition.StatefulFragment;

public class CallsFragment extends StatefulFragment<SwipeRefreshLayout>
        implements SharedPreferences.OnSharedPreferenceChangeListener, CallsContract.CallsView {
    private RecyclerView recyclerView;
    private CallsAdapter adapter;
    /**
     * This is the helper fragment that initList finds or adds. saveItems writes the latest list
     * into it, and initList shows that list again when a holder already exists.
     */
    private BaseFragment<List<Item>> itemsHolder;
    private CallItemListener callItemListener;
    private HelpListener helpListener;
    private OnWhoCallsMenuClickListener menuListener;
    @Inject
    public HostAppInfo searchSettings;
    @Inject
    public CallsPresenter presenter;
    private Toolbar toolbar;
    /**
     * Set by onSharedPreferenceChanged for two preference keys and consumed by onResume, which
     * reloads once and then clears it.
     */
    private boolean settingsChanged;
    private LinearLayoutManager layoutManager;
    @Inject
    public PreferenceStore eventBus;

    /**
     * The visible adapter range last sent to the history interactor. It starts at -1, so the first
     * scroll-state change with items on screen always sends an update.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;

    /**
     * On each scroll-state change, this asks for fresh contact data for the rows on screen, but
     * only when the visible range differs from the one last sent. For example, moving from rows
     * 0..7 to 3..10 sends subList(3, 11), and refreshListener reloads the list if the update
     * reports a change.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            final int newFirstVisible = layoutManager.findFirstVisibleItemPosition();
            final int newLastVisible = layoutManager.findLastVisibleItemPosition();

            // -1 means no item is visible, for instance when the list is empty. In that case there
            // is nothing to update, and the stored range is left as it was.
            if (newFirstVisible == -1 || newLastVisible == -1) {
                return;
            }
            if (firstVisible != newFirstVisible || newLastVisible != lastVisible) {
                firstVisible = newFirstVisible;
                lastVisible = newLastVisible;

                // subList's end index is exclusive, hence lastVisible + 1. The result is a view
                // over the list that getItems returns, not a separate list.
                presenter.historyInteractor.updateContacts(
                    adapter.getItems().subList(firstVisible, lastVisible + 1), presenter.refreshListener
                );
            }
        }
    };

    public interface CallItemListener {
        /**
         * Called when a call item is clicked
         * @param call of clicked item
         */
        void onCallItemClick(UserCall call);
    }

    public interface HelpListener {
        /**
         * Called when the help item is clicked
         */
        void onHelpClick();
    }

    private static void navigateBack(AppCompatActivity activity, View view) {
        activity.onBackPressed();
    }

    /**
     * contentView is the SwipeRefreshLayout held by StatefulFragment. These run later through
     * post, by which time the view may be gone, hence the null check.
     */
    private void hideRefresh() {
        if (contentView != null) {
            contentView.setRefreshing(false);
        }
    }

    private void showRefresh() {
        if (contentView != null) {
            contentView.setRefreshing(true);
        }
    }

    private void reloadCalls() {
        presenter.refresh();
    }

    /**
     * Routes the help-row click through the presenter's attached view, which is this fragment,
     * ending at the host's HelpListener. Nothing happens once the view is detached.
     */
    private void openHelp() {
        if (presenter.isViewAttached()) {
            presenter.getView().requestHelp();
        }
    }

    /**
     * Logs an open event and records the call on the presenter before navigating.
     * setUserVisibleHint later uses that selection to reload suggestions for its number when this
     * page is hidden.
     */
    private void handleCallSelected(UserCall call) {
        final SessionLogger logger = SessionLogger.getInstance();
        logger.dispatch(Event.create("cid.search.open"));

        presenter.selectedItem = call;
        if (presenter.isViewAttached()) {
            presenter.getView().openCallDetails(call);
        }
    }

    /**
     * Consumes the click only for the settings item, and only when the host supplied a menu
     * listener. Other items return false so they are handled elsewhere.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.aon_settings_menu && menuListener != null) {
            menuListener.onSettingsMenuClick();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload calls only if settings have changed
        if (settingsChanged) {
            presenter.refresh();
            settingsChanged = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aon_fragment_calls, container, false);
    }

    /**
     * Each cast fails fast with SearchRuntimeException naming the activity if it lacks that
     * interface. With no activity yet, all three listeners stay null, and the click paths that use
     * them do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            callItemListener = (CallItemListener) activity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(activity.toString()
                + " must implement OnCallItemClickListener", e);
        }

        try {
            helpListener = (HelpListener) activity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(activity.toString()
                + " must implement OnHelpItemClickListener", e);
        }

        try {
            menuListener = (OnWhoCallsMenuClickListener) activity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(activity.toString()
                + " must implement OnWhoCallsMenuClickListener", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onViewCreated reads searchSettings, presenter and
        // eventBus.
        WhoCalls.getSubcomponent().getOverlayComponent().build().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_calls);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        final AdapterDelegatesManager<List<Item>> delegatesManager = new AdapterDelegatesManager<>();

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // Set up top toolbar with "settings" menu button. When shown standalone,
            // the image is displayed; otherwise the title and a back navigation button.
            if (toolbar != null) {
                final TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
                final ImageView image = (ImageView) toolbar.findViewById(R.id.toolbar_image);

                toolbar.inflateMenu(R.menu.aon_settings_menu);
                if (searchSettings.isStandalone) {
                    image.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                    title.setText(searchSettings.appName);
                } else {
                    image.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    title.setText(R.string.aon_name);

                    // Only the embedded mode gets a back arrow, and it hands navigation to the
                    // activity's back handling.
                    toolbar.setNavigationOnClickListener(view12 -> navigateBack(activity, view12));
                    toolbar.setNavigationIcon(R.drawable.aon_ic_arrow_back);
                }

                toolbar.setOnMenuItemClickListener((MenuItem item) -> onMenuItemSelected(item));
            }
        }

        // Each delegate gets its own view type. CallsDividerDecoration recognises date headers by
        // DateAdapter's view holder class.
        delegatesManager.addDelegate(new DateAdapter());
        delegatesManager.addDelegate(new CallAdapter(this::handleCallSelected));
        // The help-row title is a format string filled with the host app's name resource.
        final String title = getString(R.string.aon_help_title, getString(searchSettings.appName));
        delegatesManager.addDelegate(new HelpAdapter(title, this::openHelp));

        final SearchItemDiffCallback diff = new SearchItemDiffCallback();
        adapter = new CallsAdapter(diff, delegatesManager);

        // Loading is shown by the swipe-refresh spinner through showLoading and showRefresh, so
        // the separate loading view is hidden from the start.
        loadingView.setVisibility(View.GONE);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CallsDividerDecoration(
            requireContext(),
            R.dimen.aon_calls_divider_margin_top,
            R.drawable.aon_calls_divider
        ));

        recyclerView.addOnScrollListener(scrollListener);
        // A pull-to-refresh gesture reloads through the presenter, the same way the retry button
        // does.
        contentView.setOnRefreshListener(this::reloadCalls);

        // Paired with unregisterListener in onDestroyView(), so the fragment is not kept as a listener after
        // teardown.
        eventBus.registerListener(this);

        // The presenter is attached last because it immediately calls initList and refresh on this
        // fragment. Those calls need the adapter, layout manager and listeners set up above.
        presenter.attachView(this);
    }

    @Override
    public void saveItems(List<Item> items) {
        if (itemsHolder != null) {
            itemsHolder.value = items;
        }
    }

    @Override
    public void openCallDetails(UserCall call) {
        if (callItemListener != null) {
            callItemListener.onCallItemClick(call);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser && presenter != null && presenter.selectedItem != null) {
            final PhoneNumber phone = presenter.selectedItem.phone;
            presenter.callsInteractor.loadSuggestionsFor(phone, presenter.callsListener);
        }
    }

    @Override
    public void hideLoading() {
        contentView.post(this::hideRefresh);
    }

    @Override
    public void showItems(final List<Item> items) {

        if (adapter == null) {
            return;
        }
        adapter.setItems(items);
    }

    @Override
    public void showLoading() {
        contentView.post(this::showRefresh);
    }

    @Override
    public void onDestroyView() {
        presenter.detachView(this);
        eventBus.unregisterListener(this);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public void initList() {
        final FragmentManager fragmentManager = getParentFragmentManager();

        final Fragment existingFragment = fragmentManager.findFragmentByTag("items_holder_tag");
        if (existingFragment instanceof BaseFragment) {
            itemsHolder = (BaseFragment<List<Item>>) existingFragment;
        }
        if (itemsHolder == null) {
            // No retained items holder yet: create and attach one.
            itemsHolder = new BaseFragment<>();
            fragmentManager
                .beginTransaction()
                .add(itemsHolder, "items_holder_tag")
                .commit();
        } else {
            // value may still be null if no load has finished since the holder was created.
            showItems(itemsHolder.value);
        }
    }

    @Override
    public void requestHelp() {
        if (helpListener != null) {
            helpListener.onHelpClick();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.retry_button) {
            presenter.refresh();
        }
    }

    @Override
    public void onSharedPreferenceChanged(
        final SharedPreferences sharedPreferences, final String key
    ) {
        if ("aon_preferences_enabled_key".equals(key)
            || "aon_preferences_show_unknown_calls_key".equals(key)) {
            settingsChanged = true;
        }
    }
}
