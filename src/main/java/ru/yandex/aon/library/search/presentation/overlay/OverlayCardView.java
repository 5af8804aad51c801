/*
 * Base for the caller card drawn in its own window. Subclasses supply the info content, window
 * manager, logo mode and position, and the shared getLayoutParams places the window from that
 * position. The two listener interfaces let the card report drag starts and ends and its own
 * removal to whoever registered; the listeners sit in protected fields for subclasses to call.
 */
package ru.yandex.aon.library.search.presentation.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.util.Pair;

import ru.yandex.aon.library.common.telephony.OverlayView;
import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.info.InfoModel;

public abstract class OverlayCardView extends OverlayView {
    protected OnCardPositionChangeListener positionListener;
    protected OnCardRemoveListener removeListener;
    protected OverlayPermissionHelper appSettings;

    public OverlayCardView(Context context) {
        super(context);
        // Clickable so the card view itself handles touches on it.
        setClickable(true);
        appSettings = WhoCalls.getHelper();
    }

    public interface OnCardPositionChangeListener {
        void onPositionChanged(boolean panStarted);
    }

    public interface OnCardRemoveListener {
        void onCardRemove();
    }

    public void setOnCardPositionChangeListener(OnCardPositionChangeListener listener) {
        this.positionListener = listener;
    }

    public void setOnCardRemoveListener(OnCardRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public abstract void setInfo(InfoModel info);

    public abstract void setWindowManager(WindowManager windowManager);

    public abstract void setStandaloneLogo(boolean isStandalone);

    public abstract Pair<Integer, Integer> getPosition();

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        // Full width and content height; the third argument is the window type, from
        // getWindowFlags(), and the flags keep the card over the lock screen without taking key
        // focus.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                getWindowFlags(),
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );
        // Top-start gravity makes x and y offsets from the top-left (start) corner.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The layout editor preview skips getPosition; a null coordinate becomes 0, so a position
        // of (null, 240) gives x 0 and y 240.
        if (!isInEditMode()) {
            Pair<Integer, Integer> position = getPosition();
            Integer xPos = position.first;
            Integer yPos = position.second;
            layoutParams.x = xPos == null ? 0 : xPos;
            layoutParams.y = yPos == null ? 0 : yPos;
        }
        return layoutParams;
    }
}
