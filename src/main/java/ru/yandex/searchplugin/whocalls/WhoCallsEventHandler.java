/*
 * Drives initialization and upkeep of the calls library in response to event-bus events and direct
 * calls. Initialization stores the current host in preferences, then has WhoCallsManager build the
 * library config, which reads that host back, and finally clears the OAuth token and resets the
 * city id. A private lock serialises initialization so concurrent callers start the library at
 * most once. Each event handler hands its work to the shared executor instead of doing it on the
 * bus's background thread.
 */
package ru.yandex.searchplugin.whocalls;

import androidx.annotation.NonNull;

import com.yandex.android.util.NamedRunnable;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.yandex.aon.library.common.utils.PermissionUtils;
import ru.yandex.aon.library.search.WhoCalls;

public final class WhoCallsEventHandler {

    /**
     * Guards initializeWhoCalls so the isInitialized check and the initialization that follows
     * happen atomically.
     */
    private final Object lock = new Object();
    private final WhoCallsStateController controller;
    private final Provider<WhoCallsHostProvider> hostProvider;
    private final Provider<Object> cityIdProvider;
    private final ExecutorService executor;
    private final WhoCallsPreferences preferences;
    private final WhoCallsManager manager;
    private final WhoCallsSettings settings;

    public WhoCallsEventHandler(@NonNull EventBus bus,
                                @NonNull WhoCallsStateController controller,
                                @NonNull Provider<WhoCallsHostProvider> hostProvider,
                                @NonNull Provider<Object> cityIdProvider,
                                @NonNull ExecutorService executor,
                                @NonNull WhoCallsPreferences preferences,
                                @NonNull WhoCallsManager manager,
                                @NonNull WhoCallsSettings settings) {
        this.controller = controller;
        this.hostProvider = hostProvider;
        this.cityIdProvider = cityIdProvider;
        this.executor = executor;
        this.preferences = preferences;
        this.manager = manager;
        this.settings = settings;
        // Registration comes last so no event can reach onEvent before every field is assigned.
        bus.register(this);
    }

    public final void initializeWhoCalls() {
        synchronized (lock) {
            // Rechecked under the lock: a second caller that waited here sees the library already
            // initialized and skips the whole sequence.
            if (!(WhoCalls.isInitialized())) {
                String host = hostProvider.get().getHost();
                // Must precede manager.initialize(), which reads whocalls_host from these same
                // preferences as the library's host; apply() updates the in-memory value at once,
                // so that read sees it.
                preferences.preferences.edit().putString("whocalls_host", host).apply();
                manager.initialize();
                // Runs after initialize because clearOAuthToken and resetCityId do nothing while
                // the library is uninitialized.
                WhoCallsManager.clearOAuthToken();
                refreshWhoCalls();
            }
        }
    }

    public final void initializeIfNeeded() {
        // Unlocked pre-check that avoids taking the lock once the library is up;
        // initializeWhoCalls repeats the check under the lock.
        if (!WhoCalls.isInitialized()) {
            initializeWhoCalls();
        }
    }

    public final void updateCityIdAsync() {
        executor.execute(new NamedRunnable("updateWhoCallsCityId") {
            @Override
            public void execute() {
                refreshWhoCalls();
            }
        });
    }

    /**
     * Returns false exactly when search is available (library initialized and overlay enabled) and
     * phone permissions are granted; any other combination returns true.
     */
    public final boolean needsLogin() {
        if (WhoCallsManager.isSearchAvailable()) {
            if ((PermissionUtils.hasPhonePermissions(manager.context) && WhoCalls.canDrawOverlays(manager.context))
                    || PermissionUtils.hasPhonePermissions(manager.context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches from the city id provider, then asks the library to reset its city id; the reset
     * does nothing before initialization.
     */
    final void refreshWhoCalls() {
        cityIdProvider.get();
        WhoCallsManager.resetCityId();
    }

    /**
     * BACKGROUND mode delivers off the main thread; the work still moves to the executor so the
     * bus thread is not held.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final WhoCallsAuthTokenChangedEvent event) {
        executor.execute(new NamedRunnable("loginWhoCallsWithCurrentConfigs") {
            @Override
            public void execute() {
                WhoCallsManager.clearOAuthToken();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final WhoCallsExperimentConfigUpdatedEvent event) {
        // Runs on the executor; initializeWhoCalls returns at once if the library is already
        // initialized.
        executor.execute(new NamedRunnable("initializeWhoCallsAndLogin") {
            @Override
            public void execute() {
                initializeWhoCalls();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final WhoCallsMordaCityIdChangedEvent event) {
        updateCityIdAsync();
    }
}
