/*
 * Classifies the device as TV, tablet or phone once, from the full display size, and caches the
 * answer in a lazily created singleton. Creation uses double-checked locking on a volatile field,
 * so only the Context of the first call is used. isTablet answers true for both tablets and TVs.
 */
package ru.yandex.searchplugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenClassifier {
  private static final double TABLET_INCHES = 7.0;
  private static final double TABLET_WIDTH_DP = 600.0;
  private static final double TV_INCHES = 15.0;
  private static volatile ScreenClassifier instance;
  private final int deviceType;

  private ScreenClassifier(Context context) {
    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    final DisplayMetrics displayMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getRealMetrics(displayMetrics);
    int widthPixels = displayMetrics.widthPixels;
    int heightPixels = displayMetrics.heightPixels;
    final float density = context.getResources().getDisplayMetrics().density;
    // dpi comes from the logical density (density × 160), not the panel's physical dpi. For
    // example, 1080×1920 px at density 3 gives 480 dpi, 2.25×4 inches and a diagonal near 4.59.
    final float dpi = density * 160;

    final float widthInches = widthPixels / dpi;
    final float heightInches = heightPixels / dpi;
    final double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    // A TV needs a diagonal of at least 15 inches and no touchscreen feature; a large touch
    // display falls through to the tablet check.
    final boolean isTv = diagonalInches >= TV_INCHES && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    if (isTv) {
      deviceType = DeviceType.TV;
    } else {
      final float smallestWidthDp = Math.min(widthPixels / density, heightPixels / density);
      // Either test is enough. The 1080×1920 example has a 360 dp smallest width and a 4.59-inch
      // diagonal, so it is a PHONE.
      final boolean isTablet = diagonalInches >= TABLET_INCHES || smallestWidthDp >= TABLET_WIDTH_DP;
      deviceType = isTablet ? DeviceType.TABLET : DeviceType.PHONE;
    }
  }

  public static boolean isTablet(Context context) {
    final int deviceType = getInstance(context).deviceType;
    if (deviceType == DeviceType.TABLET || deviceType == DeviceType.TV) {
      return true;
    }
    return false;
  }

  private static ScreenClassifier getInstance(Context context) {
    if (instance == null) {
      synchronized (ScreenClassifier.class) {
        if (instance == null) {
          instance = new ScreenClassifier(context);
        }
      }
    }
    return instance;
  }
}
