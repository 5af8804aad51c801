/*
 * Shows incoming-call info as a card in an overlay window and keeps the card's vertical position
 * across showings. The constructor inflates the themed layout, and adding its children triggers
 * onViewAdded, which finds the InfoLayout that setInfo and setStandaloneLogo forward to.
 * getPosition reads the saved offset from app settings once, choosing the key by whether the
 * keyguard is locked. onDetachedFromWindow writes the window's current y back under that same key.
 * setWindowManager installs a SwipeDismissTouchListener, which reports drags and dismissals back
 * through the Callback methods here.
 */
package ru.yandex.aon.library.search.presentation.overlay.card;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.util.Pair;

import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.info.InfoModel;
import ru.yandex.aon.library.search.presentation.overlay.OverlayCardView;

public final class CardOverlay extends OverlayCardView implements SwipeDismissTouchListener.Callback {
    public InfoLayout infoLayout;
    /**
     * Computed on the first getPosition call and reused afterwards, together with keyguardLocked.
     * Lock-state changes after that neither move the card nor change the settings key it is saved
     * under.
     */
    private Pair<Integer, Integer> cachedPosition;
    private boolean keyguardLocked;

    public CardOverlay(Context context) {
        super(context);
        LayoutInflater.from(new ContextThemeWrapper(context, R.style.AonTheme)).inflate(R.layout.aon_card_overlay_layout, this);
    }

    // The saved vertical offset is kept separately for the lock screen.
    @Override
    public final Pair<Integer, Integer> getPosition() {
        if (this.cachedPosition == null) {
            KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // A missing KeyguardManager counts as unlocked.
            this.keyguardLocked = keyguardManager != null && keyguardManager.isKeyguardLocked();
            int y;
            if (this.keyguardLocked) {
                if (this.appSettings.settings.hasLockedScreenCardY()) {
                    y = this.appSettings.settings.getLockedScreenCardY();
                } else {
                    y = 0;
                }
                this.cachedPosition = new Pair<>(0, y);
            } else {
                if (this.appSettings.settings.hasCardY()) {
                    y = this.appSettings.settings.getCardY();
                } else {
                    // With no saved value, the unlocked card starts a quarter of the way down the
                    // display. For example, a display 2400 px tall gives y = 600.
                    y = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
                }
                this.cachedPosition = new Pair<>(0, y);
            }
        }
        return this.cachedPosition;
    }

    @Override
    public final void onDismissed() {
        // Hides the card before notifying the remove listener, which may be absent.
        setVisibility(View.GONE);
        if (this.removeListener != null) {
            this.removeListener.onCardRemove();
        }
    }

    @Override
    public final void onDragStart() {
        if (this.positionListener != null) {
            this.positionListener.onPositionChanged(true);
        }
        // helpGroup stays visible from touch-down until onDragEnd.
        this.infoLayout.helpGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDragEnd() {
        if (this.positionListener != null) {
            this.positionListener.onPositionChanged(false);
        }
        this.infoLayout.helpGroup.setVisibility(View.GONE);
    }

    @Override
    protected final void onDetachedFromWindow() {
        // getViewParams().y includes any vertical drag applied by SwipeDismissTouchListener, so
        // the dragged position is what gets saved.
        if (this.keyguardLocked) {
            this.appSettings.settings.setLockedScreenCardY(this.getViewParams().y);
        } else {
            this.appSettings.settings.setCardY(this.getViewParams().y);
        }
        // Once infoLayout is cleared, setInfo, setStandaloneLogo and the drag callbacks need the
        // card to be attached again.
        this.infoLayout = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onViewAdded(View view) {
        super.onViewAdded(view);
        // Runs after each child is added, so infoLayout is already set when the constructor's
        // inflate returns.
        this.infoLayout = (InfoLayout) findViewById(R.id.info_card);
    }

    @Override
    public final void setInfo(InfoModel infoModel) {
        this.infoLayout.setInfo(infoModel);
    }

    @Override
    public final void setStandaloneLogo(boolean standalone) {
        this.infoLayout.setStandaloneLogo(standalone);
    }

    @Override
    public final void setWindowManager(WindowManager windowManager) {
        // Until this is called the card has no swipe or drag handling. The card serves as both the
        // moved view and the callback.
        setOnTouchListener(new SwipeDismissTouchListener(this, windowManager, this));
    }
}
