/*
 * Hosts the who-calls screens. It picks the main list or a single call from the launching intent,
 * shows the overlay-permission sheet and an optional welcome dialog, and routes menu and detail
 * clicks to WhoCallsSettings. Dependencies come from the shared component in onCreate, and the
 * activity finishes whenever the session controller reports that login is needed. Contacts access
 * is asked for in two steps: a detail click saves the chosen number, flags the request on
 * PermissionReporter and requests the missing permissions, and the result callback reports the
 * answer and opens that number's details once access is granted.
 */
package ru.yandex.searchplugin.whocalls.calls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.utils.PermissionUtils;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.presentation.calls.CallsFragment;
import ru.yandex.aon.library.search.presentation.details.OnWhoCallsMenuClickListener;
import ru.yandex.callerid.R;
import ru.yandex.searchplugin.whocalls.WhoCallsEventHandler;
import ru.yandex.searchplugin.whocalls.WhoCallsFragmentNavigator;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;
import ru.yandex.searchplugin.whocalls.WhoCallsView;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;
import com.yandex.android.permissions.Permissions;

public class WhoCallsActivity extends AppCompatActivity
        implements OnWhoCallsMenuClickListener, CallsFragment.HelpListener, WhoCallsView {
    private static final int REQUEST_CONTACTS_PERMISSION = 76;
    private static final String STATE_PHONE_NUMBER = "whocalls_key_phone_number";

    private WhoCallsEventHandler sessionController;
    private WhoCallsStateController notificationHelper;
    private PermissionReporter permissionReporter;
    private WhoCallsSettings router;
    private WhoCallsManager overlayPermissionHelper;

    /**
     * Normalized number picked for contacts-gated details, saved across recreation so that a
     * permission result arriving in a new instance still knows which number to open. It is null
     * until a tertiary detail click.
     */
    @Nullable
    private String phoneNumber;

    @Override
    public void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get dependencies
        final WhoCallsComponent holder = WhoCallsComponentHolder.getComponent();

        sessionController = holder.getSessionController();
        // Runs before setTheme and super.onCreate, so the controller is set up before any fragment
        // is restored.
        sessionController.initializeIfNeeded();
        // Set activity theme
        setTheme(ru.yandex.searchplugin.whocalls.R.style.WhoCalls);

        super.onCreate(savedInstanceState);
        router = holder.getRouter();
        permissionReporter = holder.getPermissionReporter();
        overlayPermissionHelper = holder.getOverlayPermissionHelper();
        sessionController.updateCityIdAsync();
        notificationHelper = holder.getNotificationHelper();
        // finish does not end this method; the layout and the first intent handling below still
        // run.
        finishIfDisabled();
        if (notificationHelper.isPromoDotNeeded()) {
            notificationHelper.hidePromoDot();
        }

        setContentView(ru.yandex.searchplugin.whocalls.R.layout.activity_whocalls);
        // Runs only on first creation: after recreation the fragment manager restores any
        // fragments and dialogs already shown, so the intent is not handled again and the overlay
        // sheet is not added twice.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
            if (!WhoCalls.canDrawOverlays(overlayPermissionHelper.context)) {
                new OverlayPermissionDialog().show(getSupportFragmentManager(), "WhoCallsOverlayPermissionFragment");
            }
        }

        holder.getConfigProvider();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(@NonNull Intent intent) {
        // A VIEW intent is only reported and opens the main list; the return skips the
        // notification, welcome and call handling below.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            permissionReporter.reportIntent(intent);
            WhoCallsFragmentNavigator.showMainFragment(this);
            return;
        }

        if (intent.hasExtra("whocalls_start_from_notification_bar")) {
            router.refreshSettings(this);
        }

        // Without a data URI the main list is shown, plus the welcome dialog when
        // whocalls_show_welcome is present and true. With any data URI, a missed call is built
        // from the whocalls_call_key parcelable extra, which is null if that extra is absent.
        if (intent.getData() == null) {
            WhoCallsFragmentNavigator.showMainFragment(this);
            if (intent.hasExtra("whocalls_show_welcome")
                    && intent.getBooleanExtra("whocalls_show_welcome", false)) {
                showWelcomeDialog();
            }
        } else {
            final UserCall.Builder builder = UserCall.missed();
            builder.phone = intent.getParcelableExtra("whocalls_call_key");
            final UserCall call = builder.build();
            WhoCallsFragmentNavigator.showCallFragment(this, call);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the number saved in onSaveInstanceState; it is null if none was saved.
        phoneNumber = savedInstanceState.getString(STATE_PHONE_NUMBER);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final List<String> granted = PermissionUtils.filterGranted(permissions, grantResults);
        // Reported for every request code; the reporter logs only when contactsRequested is set,
        // and then clears it.
        permissionReporter.reportContactsResult(permissions, grantResults);

        // Details open only for the contacts request, and only when contacts access is among the
        // granted permissions. In any other case, including other request codes, a missing
        // contacts permission is recorded through saveIntSetting.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && Permissions.containsContactsPermission(granted)) {
            openPhoneDetails();
        } else if (!PermissionUtils.hasAllPermissions(this, Permissions.CONTACTS_PERMISSIONS)) {
            router.saveIntSetting(this,
                    ru.yandex.searchplugin.whocalls.R.string.whocalls_setting_contacts_permission_required);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_PHONE_NUMBER, phoneNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume, so a login state change while the activity was paused also
        // closes it.
        finishIfDisabled();
    }

    private void openPhoneDetails() {
        // Uses the number stored by onDetailsTertiaryClick, possibly restored after recreation.
        router.applyStringSetting(WhoCallsActivity.this, phoneNumber);
    }

    private void finishIfDisabled() {
        if (sessionController.needsLogin()) {
            router.resetSetting(this);
            finish();
        }
    }

    @Override
    public final void onHelpClick() {
        router.saveStringSetting(this, getString(R.string.help_link_specific));
    }

    @Override
    public final void onDetailsPrimaryClick(PhoneNumber phone) {
        // Each detail action passes the normalized form of the number to its router call.
        router.clearStringSetting(this, phone.getNormalized());
    }

    @Override
    public final void onDetailsSecondaryClick(PhoneNumber phone) {
        router.updateStringSetting(this, phone.getNormalized());
    }

    @Override
    public final void onDetailsTertiaryClick(PhoneNumber phone) {
        // Stored before the permission check so the result callback can open this number once
        // access is granted.
        phoneNumber = phone.getNormalized();
        if (Permissions.hasContactsPermission(this)) {
            openPhoneDetails();
        } else {
            permissionReporter.eventLogger.reportTag("system_permission_dialog.contacts", "WHOCALLS");
            // Set before requesting so that reportContactsResult logs the user's answer.
            permissionReporter.contactsRequested = true;
            final String[] permissions = Permissions.CONTACTS_PERMISSIONS;
            if (!PermissionUtils.hasAllPermissions(getApplicationContext(), permissions)) {
                // Request only the permissions that are not granted yet
                final List<String> missing = new ArrayList<>(permissions.length);
                for (String permission : permissions) {
                    if (!PermissionUtils.hasPermission(this, permission)) {
                        missing.add(permission);
                    }
                }
                ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]),
                        REQUEST_CONTACTS_PERMISSION);
            }
        }
    }

    @Override
    public final void onSettingsMenuClick() {
        router.openSettings(this);
    }

    @Override
    public final void onCallItemClick(UserCall call) {
        WhoCallsFragmentNavigator.showCallFragment(this, call);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void showWelcomeDialog() {
        final androidx.fragment.app.DialogFragment whatsNewDialog = new WelcomeDialog();
        whatsNewDialog.show(getSupportFragmentManager(), WelcomeDialog.TAG);
    }
}
