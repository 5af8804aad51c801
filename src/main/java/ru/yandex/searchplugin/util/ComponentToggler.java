/*
 * Enables or disables an app component through PackageManager. It passes DONT_KILL_APP so the
 * change does not kill the app's process, and it swallows any RuntimeException the call throws.
 */
package ru.yandex.searchplugin.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ComponentToggler {
  public static void setEnabled(final Context context, final ComponentName componentName, final boolean enabled) {
    final int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    final PackageManager pm = context.getPackageManager();
    try {
      pm.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
    } catch (RuntimeException ignored) {
      // failure to change the component state is ignored
    }
  }
}
