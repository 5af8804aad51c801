/*
 * Answers questions about the caller-identification settings and switches on or off the components
 * that react to calls. Most answers are read straight from PreferenceStore. needsMiuiPermission
 * also asks SearchRefresher whether an overlay has been shown and asks RomDetector about the ROM.
 * setComponentsEnabled is static, so it runs without an instance. WhoCalls calls it with the
 * application context and the enabled setting.
 */
package ru.yandex.aon.library.search;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.common.utils.PermissionUtils;
import ru.yandex.aon.library.common.utils.RomDetector;
import ru.yandex.aon.library.search.sync.SearchRefresher;
import ru.yandex.aon.library.search.presentation.overlay.OverlayService;
import ru.yandex.aon.library.search.presentation.receivers.CallReceiver;

public final class OverlayPermissionHelper {
    /**
     * context and delegate are package-private because WhoCalls.setEnabled reads both of them
     * directly.
     */
    final Context context;
    public final PreferenceStore settings;
    private final SearchRefresher searchRefresher;
    final WhoCallsDelegate delegate;

    public OverlayPermissionHelper(Context context, PreferenceStore settings, SearchRefresher searchRefresher, WhoCallsDelegate delegate) {
        this.context = context;
        this.settings = settings;
        this.searchRefresher = searchRefresher;
        this.delegate = delegate;
    }

    /**
     * Enables or disables OverlayService and CallReceiver together, so the two components are
     * given the same state on every call.
     */
    public static void setComponentsEnabled(Context context, boolean setEnabled) {
        PermissionUtils.setComponentEnabled(setEnabled, context, OverlayService.class);
        PermissionUtils.setComponentEnabled(setEnabled, context, CallReceiver.class);
    }

    public final boolean isEnabled() {
        return settings.isEnabled();
    }

    /**
     * True only while no overlay has been shown yet and the ROM is MIUI or Huawei.
     */
    public final boolean needsMiuiPermission() {
        return !searchRefresher.isOverlayShown() && (RomDetector.isRom("MIUI") || RomDetector.isHuaweiRom());
    }

    public final boolean isShowUnknownCalls() {
        return settings.isShowUnknownCalls();
    }

    /**
     * Returns false when offline mode is off, when the stored path is null or empty, or when no
     * file exists at that path. Example: offline on with a path to a deleted file gives false.
     */
    public final boolean hasCustomCidFile() {
        if (!settings.isOfflineEnabled()) {
            return false;
        }
        String p = settings.getOfflinePath();
        return !TextUtils.isEmpty(p) && new File(p).exists();
    }
}
