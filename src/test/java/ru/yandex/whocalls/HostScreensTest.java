package ru.yandex.whocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
@RunWith(RobolectricTestRunner.class)
@Config(application = WhoCallsApplication.class)
public class HostScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void newProcess() throws Exception {
        AppStartTest.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppStartTest.newProcess();
    }

    @AfterClass
    public static void clearHost() {
        AppStartTest.clearHost();
    }

    /** Starts the screen that the intent names. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
            .setup().get();
    }

    private <T extends Activity> T launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private boolean enabled(String component) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component))
            == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /** The launcher's alias, the call receiver and the library's setting. */
    private void assertCallerId(boolean on) {
        assertEquals(on, enabled("ru.yandex.searchplugin.whocalls.calls.WhoCallsEnabled"));
        assertEquals(on, enabled(CallReceiver.class.getName()));
        assertEquals(on, WhoCalls.isOverlayEnabled());
    }

    /** Phone access granted and the feature on, as the promo leaves them. */
    private void turnOn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        WhoCallsComponentHolder.getComponent().getOverlayPermissionHelper().setEnabled(true);
    }

    @Test
    public void promoTurnsCallerIdOnOncePhoneAccessIsGranted() throws Exception {
        Activity main = launch();
        assertTrue(main.isFinishing());
        Activity promo = open(shadowOf(main).getNextStartedActivity());
        View enable = promo.findViewById(R.id.whocalls_promo_enable_button);

        ScreenHost.click(enable);
        ScreenHost.answerPermissions(promo, false);
        assertCallerId(false);
        String askForSettings = app.getString(R.string.whocalls_setting_phone_permission_required);
        assertNotNull(ScreenHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), askForSettings));

        ScreenHost.click(enable);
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

        ScreenHost.click(callerId);
        assertCallerId(false);
        ScreenHost.click(callerId);
        assertCallerId(true);

        ScreenHost.click(ScreenHost.text(list, app.getString(R.string.whocalls_preference_show_unknown_calls_title)));
        ScreenHost.answerPermissions(settings, true);
        assertTrue(WhoCalls.isSearchEnabled());
    }

    @Test
    public void aboutShowsTheVersionAndCopiesTheIdentifier() throws Exception {
        Activity about = open(new Intent(app, AboutActivity.class));
        String version = ((TextView) about.findViewById(R.id.about_build_info)).getText().toString();
        assertTrue(version, version.startsWith("Version 21.24 "));

        ScreenHost.click(about.findViewById(R.id.about_app_icon));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        CallerIdTestBase.await(clipboard::getPrimaryClip);
        assertEquals(new IdentifierLoaderImpl(app).load(app).get().getUuid(),
            clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
