/*
 * Sends the system's app-block-state broadcast to this package and checks the value stored under
 * nc_application in the nc_state_prefs preferences. The stored value is 2 after a block and 1
 * after an unblock, while 0 is only the default that getInt returns for a missing key.
 */
package ru.yandex.searchplugin.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelChangedBroadcastReceiverTest {

    @Test
    public void theAppsBlockStateIsStoredFromTheSystemBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED)
                .setPackage(app.getPackageName())
                .putExtra(NotificationManager.EXTRA_BLOCKED_STATE, true));
        // The broadcast is delivered on the main looper, so the looper has to idle before the
        // preferences are read. Without it, the assertion would run before the receiver has stored
        // anything.
        ShadowLooper.idleMainLooper();
        assertEquals(2, app.getSharedPreferences("nc_state_prefs", Context.MODE_PRIVATE).getInt("nc_application", 0));

        // The second broadcast writes to the same key and replaces the earlier value.
        app.sendBroadcast(new Intent(NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED)
                .setPackage(app.getPackageName())
                .putExtra(NotificationManager.EXTRA_BLOCKED_STATE, false));
        ShadowLooper.idleMainLooper();
        assertEquals(1, app.getSharedPreferences("nc_state_prefs", Context.MODE_PRIVATE).getInt("nc_application", 0));
    }
}
