/*
 * Checks that hasPhonePermissions becomes true only once both READ_PHONE_STATE and READ_CALL_LOG
 * are granted, granting them one at a time through Robolectric's shadow application.
 */
package ru.yandex.aon.library.common.utils;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void phonePermissionsNeedBothThePhoneStateAndTheCallLog() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(READ_PHONE_STATE);
        // The phone state permission alone is not enough.
        assertFalse(PermissionUtils.hasPhonePermissions(application));

        shadowOf(application).grantPermissions(READ_CALL_LOG);
        // The grants add up, so both permissions are now held.
        assertTrue(PermissionUtils.hasPhonePermissions(application));
    }
}
