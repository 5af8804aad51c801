/*
 * Opens the host app's activities with Robolectric, each from the intent that starts it. Without
 * phone access the launcher goes to the promo. Once caller ID is on, it shows the calls list with
 * a settings menu item. Settings toggle caller ID and the unknown-calls option, About shows the
 * version and copies the identifier, and a missed-call notification opens the call details.
 * assertCallerId checks three things that must agree: the launcher alias, the call receiver's
 * component state and the library's overlay flag.
 */
package ru.yandex.whocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.yandex.android.identifier.api.impl.IdentifierLoaderImpl;

import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.ScreenHost;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.presentation.calls.CallsFragment;
import ru.yandex.aon.library.search.presentation.receivers.CallReceiver;
import ru.yandex.callerid.R;
import ru.yandex.searchplugin.whocalls.calls.WelcomeDialog;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;
import ru.yandex.searchplugin.whocalls.preferences.WhoCallsPreferencesActivity;
import ru.yandex.whocalls.about.AboutActivity;

/** The host app's screens, each started by its intent in the app as WhoCallsApplication starts it. */
public class HostScreensTest extends AppTestBase {

    private <T extends Activity> T launch() throws Exception {
        // Uses the package manager's launch intent, the same intent a launcher would send.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private boolean enabled(String component) {
        // Only the explicit ENABLED state counts. COMPONENT_ENABLED_STATE_DEFAULT gives false
        // here, even if the manifest enables the component.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component))
            == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /** The launcher's alias, the call receiver and the library's setting. */
    private void assertCallerId(boolean on) {
        assertEquals(on, enabled("ru.yandex.searchplugin.whocalls.calls.WhoCallsEnabled"));
        assertEquals(on, enabled(CallReceiver.class.getName()));
        assertEquals(on, WhoCalls.isOverlayEnabled());
    }

    /** The toolbar's back button closes the screen. */
    private static void back(Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which is where its navigation button
        // sits. The screen must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                ScreenHost.click(toolbar.getChildAt(i));
            }
        }
        assertTrue(screen.isFinishing());
    }

    /** Phone access granted and the feature on, as the promo leaves them. */
    private void turnOn() {
        // Grants both phone permissions and switches the feature on, so screens start in the state
        // the promo leaves behind.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        WhoCallsComponentHolder.getComponent().getOverlayPermissionHelper().setEnabled(true);
    }

    @Test
    public void promoTurnsCallerIdOnOncePhoneAccessIsGranted() throws Exception {
        Activity main = launch();
        // Without phone access, the launcher activity finishes at once and starts the promo.
        assertTrue(main.isFinishing());
        Activity promo = open(shadowOf(main).getNextStartedActivity());
        View enable = promo.findViewById(R.id.whocalls_promo_enable_button);

        ScreenHost.click(enable);
        // A denial leaves all three caller-ID switches off and opens a dialog that asks for the
        // permission in settings.
        ScreenHost.answerPermissions(promo, false);
        assertCallerId(false);
        String askForSettings = app.getString(R.string.whocalls_setting_phone_permission_required);
        assertNotNull(ScreenHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), askForSettings));

        ScreenHost.click(enable);
        // A grant turns caller ID on. The promo finishes and starts a screen whose fragment
        // manager holds the WelcomeDialog.
        ScreenHost.answerPermissions(promo, true);
        assertCallerId(true);
        assertTrue(promo.isFinishing());
        AppCompatActivity welcomed = open(shadowOf(promo).getNextStartedActivity());
        assertNotNull(welcomed.getSupportFragmentManager().findFragmentByTag(WelcomeDialog.TAG));
    }

    @Test
    public void launcherShowsTheCallsWhenCallerIdIsOn() throws Exception {
        turnOn();
        AppCompatActivity main = launch();
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.whocalls_fragment_container)
            instanceof CallsFragment);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.aon_settings_menu, 0);
        assertEquals(WhoCallsPreferencesActivity.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTurnCallerIdOffAndOnAndAskForContacts() throws Exception {
        turnOn();
        AppCompatActivity settings = open(new Intent(app, WhoCallsPreferencesActivity.class));
        View list = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
            .findFragmentById(R.id.whocalls_fragment_container)).getListView();
        View callerId = ScreenHost.text(list, app.getString(R.string.whocalls_preference_enabled_title));

        // Each click on the caller-ID preference flips all three switches together.
        ScreenHost.click(callerId);
        assertCallerId(false);
        ScreenHost.click(callerId);
        assertCallerId(true);

        ScreenHost.click(ScreenHost.text(list, app.getString(R.string.whocalls_preference_show_unknown_calls_title)));
        // The unknown-calls option asks for a permission first. Only after the grant does WhoCalls
        // report unknown calls as shown.
        ScreenHost.answerPermissions(settings, true);
        assertTrue(WhoCalls.isShowUnknownCalls());
        // The memory summary is filled in asynchronously, so it is polled.
        CallerIdTestBase.await(() -> ScreenHost.text(list, "Memory used: 0.0 MB"));
        back(settings);
    }

    @Test
    public void aboutShowsTheVersionAndCopiesTheIdentifier() throws Exception {
        Activity about = open(new Intent(app, AboutActivity.class));
        String version = ((TextView) about.findViewById(R.id.about_build_info)).getText().toString();
        assertTrue(version, version.startsWith("Version 21.24 "));

        // The copy happens asynchronously, so await polls until the clipboard has a primary clip.
        ScreenHost.click(about.findViewById(R.id.about_app_icon));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        CallerIdTestBase.await(clipboard::getPrimaryClip);
        // The copied text must equal the identifier's uuid loaded separately here.
        assertEquals(new IdentifierLoaderImpl(app).load(app).get().getUuid(),
            clipboard.getPrimaryClip().getItemAt(0).getText());
        back(about);
    }

    /** Missed-call notification: a tap opens the call details of the number with its caller info. */
    @Test
    public void missedCallNotificationOpensTheCallDetails() throws Exception {
        turnOn();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+74957654321");
        CallerIdTestBase.await(() -> card() == null ? null : ScreenHost.text(card(), "Spam"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+74957654321");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Waits for the first posted notification whose title starts with "Missed call".
        Notification missed = CallerIdTestBase.await(() -> shadowOf(notifications).getAllNotifications().stream()
            .filter(n -> String.valueOf(n.extras.get(Notification.EXTRA_TITLE)).startsWith("Missed call"))
            .findFirst().orElse(null));
        // The content intent may hold several intents, and the last one is the screen a tap ends
        // on, so that one is opened.
        List<Intent> tap = Arrays.asList(shadowOf(missed.contentIntent).getSavedIntents());
        Activity details = open(tap.get(tap.size() - 1));
        CallerIdTestBase.await(() -> ScreenHost.text(details.getWindow().getDecorView(), "Spam"));
    }
}
