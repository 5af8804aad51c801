/*
 * Base view for call overlays. The params stored with setViewParams are what CallOverlayService
 * passes to addView, so they have to be set before the view is added, or addView receives null.
 */
package ru.yandex.aon.library.common.telephony;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class OverlayView extends FrameLayout {
    private WindowManager.LayoutParams viewParams;

    /**
     * Package-private so CallOverlayService.getViewPosition can reuse it as the output buffer for
     * getLocationOnScreen.
     */
    final int[] location = new int[2];

    public OverlayView(Context context) {
        super(context);
    }

    /**
     * Redeclared abstract so each subclass supplies its own layout params, although addOverlay
     * uses getViewParams instead.
     */
    @Override
    public abstract WindowManager.LayoutParams getLayoutParams();

    /**
     * Returns a window type, not flags: API 26 and later need TYPE_APPLICATION_OVERLAY to draw
     * over other apps, and older versions fall back to TYPE_SYSTEM_ERROR.
     */
    public int getWindowFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    public void setViewParams(final WindowManager.LayoutParams viewParams) {
        this.viewParams = viewParams;
    }

    public WindowManager.LayoutParams getViewParams() {
        return viewParams;
    }
}
