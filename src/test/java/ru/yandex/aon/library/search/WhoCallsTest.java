/*
 * Checks the library's entry point after the base class has initialized it. Switching caller ID on
 * and off changes the enabled setting of the overlay service and call receiver components and
 * passes each switch to the host's delegate. A second initialize leaves the first component in
 * place. The overlay permission intent is returned only once some activity can resolve it.
 */
package ru.yandex.aon.library.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

import java.util.concurrent.Executors;

import ru.yandex.aon.library.search.di.SearchComponent;
import ru.yandex.aon.library.search.presentation.overlay.OverlayService;
import ru.yandex.aon.library.search.presentation.receivers.CallReceiver;

public class WhoCallsTest extends CallerIdTestBase {

    /**
     * Reads the package manager's enabled setting for one of the library's components. The
     * assertions compare it with explicit ENABLED or DISABLED values, so a component left in its
     * default state fails them.
     */
    private int state(Class<?> component) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, component));
    }

    @Test
    public void startsAndSwitchesCallerId() {
        assertTrue(WhoCalls.isInitialized());
        // The overlay starts off in this setup, so the first setEnabled(true) is a real change of
        // state.
        assertFalse(WhoCalls.isOverlayEnabled());

        WhoCalls.setEnabled(true);
        assertTrue(WhoCalls.isOverlayEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(OverlayService.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(CallReceiver.class));

        WhoCalls.setEnabled(false);
        assertFalse(WhoCalls.isOverlayEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(OverlayService.class));
        // The delegate's list gets one value per switch, in call order: here true from the first
        // call, then false from the second.
        assertEquals(java.util.Arrays.asList(true, false), delegateEnabled);

        // Offline mode starts on and is switched on its own, apart from the overlay.
        assertTrue(WhoCalls.isOfflineEnabled());
        WhoCalls.setOfflineEnabled(false);
        assertFalse(WhoCalls.isOfflineEnabled());
    }

    @Test
    public void secondInitializeKeepsTheFirstComponent() {
        SearchComponent first = WhoCalls.getComponent();
        // This config differs from the first one: it has a new executor and an unreachable local
        // port. If initialize replaced the component, getComponent would return a new instance and
        // assertSame would fail.
        WhoCalls.initialize(new WhoCallsConfig(context, () -> null, Executors.newSingleThreadExecutor(),
            null, null, false, "http://127.0.0.1:1/", new HostAppInfo()));
        assertSame(first, WhoCalls.getComponent());
    }

    @Test
    public void overlayPermissionIntentOnlyWhenTheScreenExists() {
        // Robolectric's package manager resolves no activity for this intent until one is
        // registered, so the method returns null.
        assertNull(WhoCalls.getOverlayPermissionIntent(context));

        Intent settings = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
            Uri.parse("package:" + context.getPackageName()));
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "OverlaySettings";
        // Registering a ResolveInfo for an intent with the same action and package: URI makes that
        // intent resolvable.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(settings, screen);

        Intent intent = WhoCalls.getOverlayPermissionIntent(context);
        // The returned intent carries the action and data that were registered, so the system
        // would open the settings screen for this package.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", intent.getAction());
        assertEquals(Uri.parse("package:" + context.getPackageName()), intent.getData());
    }
}
