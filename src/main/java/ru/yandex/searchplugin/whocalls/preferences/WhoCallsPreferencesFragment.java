/*
 * Builds the caller-identification settings screen from an XML resource and wires its switches to
 * the WhoCalls library and manager. Each switch's change handler returns false and applies the new
 * state itself, so the framework never stores the clicked value directly. Two background tasks,
 * one measuring stored offline data and one checking the space an update needs, report back
 * through callbacks that update the offline switch, its summary and the memory entry.
 * canWorkOffline is set once data is found and is kept across recreation. It decides whether later
 * availability changes may re-enable the offline controls.
 */
package ru.yandex.searchplugin.whocalls.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.yandex.android.metrics.SettingKey;
import com.yandex.android.permissions.Permissions;
import com.yandex.android.util.HtmlUtils;
import com.yandex.android.util.NamedAsyncTask;
import com.yandex.android.websearch.util.CollectionUtils;

import java.util.List;

import ru.yandex.aon.library.common.utils.PermissionUtils;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.searchplugin.download.DownloadSizeListener;
import ru.yandex.searchplugin.download.OfflineUpdateManager;
import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineSizeTask;
import ru.yandex.searchplugin.offline.StorageRequiredTask;
import ru.yandex.searchplugin.util.ThemedDialogBuilder;
import ru.yandex.searchplugin.whocalls.R;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;
import ru.yandex.searchplugin.whocalls.offline.WhoCallsOfflineService;

public class WhoCallsPreferencesFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final OfflineSizeTask.SizeListener memoryCallback =
        (memory, nonEmptySubCount) -> onMemoryCalculated(memory, nonEmptySubCount);

    private final StorageRequiredTask.RequiredSizeListener sizeCallback =
        requiredSize -> showOfflineSummary(requiredSize);

    private WhoCallsSettings notifier;

    private WhoCallsManager whoCallsSettings;
    private PermissionReporter permissionHelper;

    private OfflineUpdateManager dataSource;
    private FreeSpaceProvider memoryInfo;

    private SwitchPreferenceCompat unknownCallsPref;
    private SwitchPreferenceCompat offlinePref;
    private Preference memoryPref;

    private SharedPreferences prefs;

    /**
     * Only the newest task of each kind is kept: starting another cancels the previous one, and
     * onDestroy cancels both.
     */
    private NamedAsyncTask<Void, Void, Void> memoryTask;
    private NamedAsyncTask<Void, Void, Void> sizeTask;

    /**
     * True once onMemoryCalculated has found offline data, or when restored from saved state.
     * Until then updateOfflineState leaves the offline switch and memory entry alone.
     */
    private boolean canWorkOffline = false;

    private void showMemorySize(final float sizeBytes) {
        // Converts bytes to megabytes as a float for the title format, so 3,145,728 bytes gives
        // 3.0.
        final float sizeInMBytes = sizeBytes / 1024f / 1024f;
        memoryPref.setTitle(HtmlUtils.fromHtml(getString(R.string.settings_offline_search_memory_title, sizeInMBytes)));
    }

    private void onMemoryCalculated(final float memory, final int nonEmpty) {
        showMemorySize(memory);
        // Fewer than three non-empty parts and a size not above zero (which also catches NaN)
        // count as no data. The offline controls then stay disabled from startMemoryCalculation.
        // Detaching the handler means later toggles no longer go through onOfflineToggled.
        if (nonEmpty < 3 && !(memory > 0)) {
            offlinePref.setOnPreferenceChangeListener(null);
            offlinePref.setChecked(false);
        } else {
            // Data exists, so the controls follow search availability, and canWorkOffline lets
            // updateOfflineState manage them from now on.
            setOfflineUiEnabled(WhoCallsManager.isSearchAvailable());
            canWorkOffline = true;
        }
    }

    private void showOfflineSummary(final long requiredSize) {
        String summary = getString(R.string.whocalls_preferences_offline_enabled_summary);
        // A size of -1 adds a no-free-space note. A positive size adds the megabytes needed,
        // rounded up, so 1,572,864 bytes is 1.5 MB and shows as 2. Zero keeps the base summary.
        if (requiredSize == -1) {
            summary += "<br/>" + getString(R.string.settings_offline_search_no_free_space_summary);
        } else if (requiredSize > 0) {
            final long requiredMbytes = (long) Math.ceil(requiredSize / 1024f / 1024f);
            summary += "<br/>" + getString(R.string.settings_offline_search_space_size_required_to_update_summary, requiredMbytes, 20);
        }
        offlinePref.setSummary(HtmlUtils.fromHtml(summary));
    }

    private void onDisableConfirmed(final Context context, final DialogInterface dialogInterface, final int i) {
        // Runs only from the dialog's positive button. It clears the flag, deletes offline data
        // and resets the memory title to zero.
        setOfflineEnabled(false);
        WhoCallsOfflineService.deleteOfflineData(context);
        memoryPref.setTitle(HtmlUtils.fromHtml(getString(R.string.settings_offline_search_memory_title, 0.0f)));
    }

    private boolean onOfflineToggled(final Preference preference, final Object value) {
        final boolean newValue = (boolean) value;
        if (newValue) {
            // Enabling applies at once, starts a data refresh and restarts both tasks, so the
            // memory entry and summary reflect the new data.
            setOfflineEnabled(true);
            WhoCallsOfflineService.refreshOfflineData(requireContext(), false);
            startMemoryCalculation();
            startSizeCheck();
        } else {
            // Disabling needs confirmation. The switch stays checked unless the positive button
            // runs onDisableConfirmed, and cancel changes nothing.
            final Context context = requireContext();
            final DialogInterface.OnClickListener listener = (dialog, which) -> onDisableConfirmed(context, dialog, which);
            new ThemedDialogBuilder(requireContext())
                .setTitle(R.string.settings_offline_search_disable_confirm)
                .setPositiveButton(R.string.whocalls_dialog_yes, listener)
                .setNegativeButton(R.string.whocalls_dialog_cancel, null)
                .create()
                .show();
        }
        // Returning false keeps the framework from saving the value, so setOfflineEnabled is the
        // only path that sets the checked state.
        return false;
    }

    private boolean onEnabledToggled(final SwitchPreferenceCompat pref, final Preference preference, final Object value) {
        final boolean enabled = (boolean) value;
        // The value goes to whoCallsSettings and the switch is set by hand, because returning
        // false suppresses the framework's own update.
        whoCallsSettings.setEnabled(enabled);
        pref.setChecked(enabled);
        return false;
    }

    private boolean onUnknownCallsToggled(final Preference preference, final Object value) {
        final boolean enabled = (boolean) value;
        // Without contacts permission the switch stays as it was and a request with code 76 is
        // made. onRequestPermissionsResult turns the option on if the permission is granted.
        if (Permissions.hasContactsPermission(requireContext())) {
            WhoCallsManager.setShowUnknownCalls(enabled);
            unknownCallsPref.setChecked(enabled);
        } else {
            permissionHelper.reportSystemDialogsShown();
            requestPermissions(Permissions.CONTACTS_PERMISSIONS, 76);
        }
        return false;
    }

    private boolean onHelpClicked(final Preference preference) {
        // Passes the help link string to notifier.saveStringSetting. Returning false lets the
        // preference's default click handling go on.
        final String url = requireContext().getString(ru.yandex.callerid.R.string.help_link);
        notifier.saveStringSetting(requireContext(), url);
        return false;
    }

    private void setOfflineEnabled(final boolean enabled) {
        // The event is reported on every call, but the library changes only when it is initialized
        // and its current value differs. The switch is set either way.
        permissionHelper.eventLogger.reportEvent(SettingKey.WHOCALLS_OFFLINE_ENABLED, enabled);
        if (WhoCalls.isInitialized() && WhoCallsManager.isOfflineEnabled() != enabled) {
            WhoCalls.setOfflineEnabled(enabled);
        }
        offlinePref.setChecked(enabled);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Only changes to the enabled key refresh the availability-dependent controls. Other keys
        // are ignored.
        if (getString(R.string.whocalls_preference_enabled_key).equals(key)) {
            updateOfflineState(WhoCallsManager.isSearchAvailable());
        }
    }

    private void updateOfflineState(final boolean isAllowed) {
        unknownCallsPref.setEnabled(isAllowed);
        // The unknown-calls switch always follows availability. The offline controls follow it
        // only once canWorkOffline is set, so they stay off while no data is known.
        if (canWorkOffline) {
            setOfflineUiEnabled(isAllowed);
        }
    }

    private void startMemoryCalculation() {
        // The controls stay disabled while measuring, and only onMemoryCalculated's data-present
        // branch re-enables them.
        setOfflineUiEnabled(false);
        if (memoryTask != null) {
            memoryTask.cancel(true);
        }
        memoryTask = new OfflineSizeTask(dataSource, memoryInfo, memoryCallback);
        memoryTask.execute();
        memoryPref.setTitle(HtmlUtils.fromHtml(getString(R.string.settings_offline_search_memory_title_calculating)));
    }

    private void setOfflineUiEnabled(final boolean enable) {
        offlinePref.setEnabled(enable);
        memoryPref.setEnabled(enable);
    }

    private void startSizeCheck() {
        if (sizeTask != null) {
            sizeTask.cancel(true);
        }
        sizeTask = new StorageRequiredTask(dataSource, memoryInfo, sizeCallback);
        sizeTask.execute();
    }

    //region fragment methods

    @Override
    public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        addPreferencesFromResource(R.xml.whocalls_preferences);
        // Restores the flag that onSaveInstanceState stored under the same key, so the controls
        // can come back before a new measurement finishes.
        if (savedInstanceState != null) {
            canWorkOffline = savedInstanceState.getBoolean("can_offline_work_key");
        }

        requireContext();

        final WhoCallsComponent component = WhoCallsComponentHolder.getComponent();
        whoCallsSettings = component.getOverlayPermissionHelper();
        permissionHelper = component.getPermissionReporter();
        notifier = component.getRouter();
        dataSource = component.getOfflineDatabase();
        memoryInfo = component.getOfflineScheduler();
        prefs = getPreferenceScreen().getSharedPreferences();

        final boolean searchAvailable = WhoCallsManager.isSearchAvailable();

        final SwitchPreferenceCompat enabledPref = (SwitchPreferenceCompat) findPreference(getString(R.string.whocalls_preference_enabled_key));
        final String title = getString(R.string.aon_preference_description, getString(ru.yandex.callerid.R.string.app_name));
        enabledPref.setSummary(title);
        // The checked state mirrors current availability rather than the stored preference value.
        enabledPref.setChecked(searchAvailable);
        enabledPref.setOnPreferenceChangeListener((preference, value) -> onEnabledToggled(enabledPref, preference, value));

        unknownCallsPref = (SwitchPreferenceCompat) findPreference(getString(R.string.whocalls_preference_show_unknown_calls_key));
        // The switch shows on only when the library is initialized, the option is set and contacts
        // permission is held, so a revoked permission shows it off.
        boolean showUnknownCalls = WhoCalls.isInitialized() && WhoCalls.isShowUnknownCalls();
        boolean enableUnknownCalls = showUnknownCalls && Permissions.hasContactsPermission(requireContext());
        unknownCallsPref.setChecked(enableUnknownCalls);
        unknownCallsPref.setOnPreferenceChangeListener((preference, value) -> onUnknownCallsToggled(preference, value));

        // Both offline entries must be found before startMemoryCalculation and startSizeCheck,
        // which write to them.
        offlinePref = (SwitchPreferenceCompat) findPreference(getString(R.string.whocalls_preference_offline_enabled_key));
        memoryPref = findPreference(getString(R.string.whocalls_preference_offline_memory_key));
        component.getNotificationHelper();
        offlinePref.getKey();
        memoryPref.getKey();

        final boolean offlineSearchEnabled = WhoCallsManager.isOfflineEnabled();
        offlinePref.setChecked(offlineSearchEnabled);
        offlinePref.setOnPreferenceChangeListener((preference, value) -> onOfflineToggled(preference, value));
        startMemoryCalculation();

        startSizeCheck();

        // The listeners map works as a set keyed by listener. onDestroy removes this same
        // instance.
        dataSource.listeners.put(downloadListener, Boolean.TRUE);

        // This runs after the memory task has disabled the offline controls. With a restored
        // canWorkOffline, it re-enables them at once when search is available.
        updateOfflineState(searchAvailable);

        Preference helpPref = findPreference(getString(R.string.whocalls_preference_help_key));
        // The help entry may be absent from the XML, so its handler is attached only when it is
        // found.
        if (helpPref != null) {
            helpPref.setOnPreferenceClickListener((pref) -> onHelpClicked(pref));
        }

        // An extra preference built by notifier is appended after the XML entries.
        final Preference notificationPreference = notifier.createPreference(requireContext());
        getPreferenceScreen().addPreference(notificationPreference);
    }

    /**
     * Field initializers run before onCreatePreferences, so this listener exists when it is
     * registered there. Each reported size updates the memory title.
     */
    private final DownloadSizeListener downloadListener = l -> showMemorySize(l);

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with unregistration in onPause, so change callbacks arrive only while the
        // fragment is resumed.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Cancels both tasks and removes the download listener that onCreatePreferences
        // registered.
        if (memoryTask != null) {
            memoryTask.cancel(true);
            memoryTask = null;
        }

        if (sizeTask != null) {
            sizeTask.cancel(true);
            sizeTask = null;
        }

        CollectionUtils.removeKey(dataSource.listeners, downloadListener);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final List<String> granted = PermissionUtils.filterGranted(permissions, grantResults);
        // Every result is reported, whatever the request code.
        permissionHelper.reportContactsResult(permissions, grantResults);
        // Only the unknown-calls request with a granted contacts permission turns the option on.
        // The return skips the notice below.
        if (
                requestCode == 76 &&
                        Permissions.containsContactsPermission(granted)
        ) {
            WhoCallsManager.setShowUnknownCalls(true);
            unknownCallsPref.setChecked(true);
            return;
        }
        // Any other outcome, including other request codes, saves a notice through notifier while
        // some contacts permission is still missing.
        if (!PermissionUtils.hasAllPermissions(requireContext(), Permissions.CONTACTS_PERMISSIONS)) {
            notifier.saveIntSetting(requireContext(), R.string.whocalls_setting_contacts_permission_required);
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreatePreferences when the fragment is recreated.
        outState.putBoolean("can_offline_work_key", canWorkOffline);
    }
    //endregion

}
