package ru.yandex.aon.library.search.presentation.overlay.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import ru.yandex.aon.library.common.telephony.OverlayView;

/**
 * Touch listener for an overlay window. A horizontal move past the touch slop swipes the card
 * sideways; a vertical move drags the window through WindowManager. Within one gesture, once a
 * swipe or a drag has started, the other does not start.
 */
public final class SwipeDismissTouchListener implements View.OnTouchListener {
    final Callback callback;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int touchSlop;
    private final WindowManager windowManager;
    final long animationDuration;
    private float downX;
    private float downY;
    private boolean dragging;
    boolean dismissing;
    private float translationOffset;
    private int swipeOffset;
    private int startX;
    private int startY;
    private boolean swiping;
    /**
     * Starts at 1 so the size is measured lazily in onTouch. A value below 2 means not measured
     * yet.
     */
    private int viewHeight = 1;
    private int viewWidth = 1;
    private VelocityTracker velocityTracker;
    final OverlayView view;

    public interface Callback {
        void onDismissed();

        void onDragEnd();

        void onDragStart();
    }

    SwipeDismissTouchListener(OverlayView overlayView, WindowManager windowManager, Callback callback) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(overlayView.getContext());
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        this.animationDuration = overlayView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = overlayView;
        this.windowManager = windowManager;
        this.callback = callback;
    }

    private void applyAnimatedHeight(ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.view.setLayoutParams(layoutParams);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z = false;
        // Shifts the event by the swipe distance recorded on the last move. This is 0 outside a
        // swipe.
        motionEvent.offsetLocation(this.translationOffset, 0.0f);
        float rawX;
        int i;
        float f;
        MotionEvent obtain;
        int i2;
        int i3;
        if (this.viewWidth < 2) {
            this.viewWidth = this.view.getWidth();
        }
        if (this.viewHeight < 2) {
            this.viewHeight = this.view.getHeight();
        }
        // While the dismiss animation runs, every event is ignored and left unconsumed.
        if (this.dismissing) {
            return z;
        }
        switch (motionEvent.getActionMasked()) {
            // 0 is ACTION_DOWN. The window's start position is saved so that later moves are
            // applied relative to it.
            case 0:
                if (motionEvent == null) {
                    return z;
                }
                this.callback.onDragStart();
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.startX = this.view.getViewParams().x;
                this.startY = this.view.getViewParams().y;
                this.velocityTracker = VelocityTracker.obtain();
                this.velocityTracker.addMovement(motionEvent);
                return z;
            case 1:
                if (this.velocityTracker == null) {
                    return z;
                }
                rawX = motionEvent.getRawX() - this.downX;
                this.velocityTracker.addMovement(motionEvent);
                // 1000 gives pixels per second, the same unit as the ViewConfiguration fling
                // limits.
                this.velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = this.velocityTracker.getXVelocity();
                float yVelocity = this.velocityTracker.getYVelocity();
                float abs = Math.abs(xVelocity);
                float abs2 = Math.abs(yVelocity);
                f = (float) this.viewWidth;
                // Dismiss when swiped past half the width or flung horizontally in the swipe direction.
                if (Math.abs(rawX) > f / 2.0f && this.swiping) {
                    i = rawX > 0.0f ? 1 : 0;
                    i2 = 1;
                } else if (((float) this.minFlingVelocity) <= abs && abs <= ((float) this.maxFlingVelocity) && abs2 < abs && this.swiping) {
                    i2 = (xVelocity < 0.0f) == (rawX < 0.0f) ? 1 : 0;
                    i = xVelocity > 0.0f ? 1 : 0;
                } else {
                    i2 = 0;
                    i = 0;
                }
                if (i2 != 0) {
                    if (i != 0) {
                        f = (float) this.viewWidth;
                    } else {
                        f = (float) (-this.viewWidth);
                    }
                    // Set before animating so further touches are dropped until the slide-out
                    // ends.
                    this.dismissing = true;
                    this.view.animate().translationX(f).alpha(0.85f).setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).setDuration(this.animationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            SwipeDismissTouchListener.this.dismissing = false;
                            ViewGroup.LayoutParams layoutParams = SwipeDismissTouchListener.this.view.getLayoutParams();
                            int height = SwipeDismissTouchListener.this.view.getHeight();
                            // Collapse the card before reporting the dismissal.
                            ValueAnimator ofInt = ValueAnimator.ofInt(new int[]{height, 1}).setDuration(SwipeDismissTouchListener.this.animationDuration);
                            ofInt.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    // After reporting, alpha, translation and the original height
                                    // are restored so the view can be shown again at full size.
                                    SwipeDismissTouchListener.this.callback.onDismissed();
                                    SwipeDismissTouchListener.this.view.setAlpha(1.0f);
                                    SwipeDismissTouchListener.this.view.setTranslationX(0.0f);
                                    layoutParams.height = height;
                                    SwipeDismissTouchListener.this.view.setLayoutParams(layoutParams);
                                }
                            });
                            ofInt.addUpdateListener(animation -> applyAnimatedHeight(layoutParams, animation));
                            ofInt.start();
                        }
                    });
                } else if (this.swiping) {
                    // A swipe that did not dismiss slides back. A vertical drag leaves the window
                    // where it was dropped.
                    this.view.animate().translationX(0.0f).alpha(1.0f).setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).setDuration(this.animationDuration).setListener(null);
                }
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                this.translationOffset = 0.0f;
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.swiping = false;
                this.dragging = false;
                // A dismissing gesture skips onDragEnd; onDismissed follows when the collapse
                // ends.
                if (this.dismissing) {
                    return z;
                }
                this.callback.onDragEnd();
                return z;
            case 2:
                if (this.velocityTracker == null) {
                    return z;
                }
                this.velocityTracker.addMovement(motionEvent);
                float rawX2 = motionEvent.getRawX() - this.downX;
                float rawY = motionEvent.getRawY() - this.downY;
                // 2 is ACTION_MOVE. A swipe needs horizontal travel past the slop and vertical
                // travel under half of it. With slop 24, dx 30 and dy 10 swipes, but dx 30 and dy
                // 20 does not. Once a window drag has begun, the gesture cannot become a swipe.
                if (Math.abs(rawX2) > ((float) this.touchSlop) && Math.abs(rawY) < Math.abs(rawX2) / 2.0f && !this.dragging) {
                    this.swiping = true;
                    this.dragging = false;
                    // Subtracting the slop from the translation keeps the card from jumping by the
                    // slop when the swipe begins.
                    this.swipeOffset = rawX2 > 0.0f ? this.touchSlop : -this.touchSlop;
                    // Cancel the view's own touch handling once a horizontal swipe starts.
                    obtain = MotionEvent.obtain(motionEvent);
                    // 3 is ACTION_CANCEL, with the pointer index in bits 8 and up.
                    obtain.setAction((motionEvent.getActionIndex() << 8) | 3);
                    this.view.onTouchEvent(obtain);
                    obtain.recycle();
                } else if (Math.abs(rawY) > ((float) this.touchSlop) && !this.swiping) {
                    // Always recomputed from the start position, so rounding does not build up
                    // over many moves.
                    i = this.startX + ((int) rawX2);
                    i3 = this.startY + ((int) rawY);
                    this.view.getViewParams().x = i;
                    this.view.getViewParams().y = i3;
                    this.dragging = true;
                    this.swiping = false;
                    // updateViewLayout only works for a view attached to the window manager, so it
                    // is skipped while detached.
                    if (this.view.getWindowToken() != null) {
                        this.windowManager.updateViewLayout(this.view, this.view.getViewParams());
                    }
                }
                if (this.swiping) {
                    this.translationOffset = rawX2;
                    this.view.setTranslationX(rawX2 - ((float) this.swipeOffset));
                    // Fade out with the swipe distance, down to 0.85.
                    rawX2 = Math.abs(rawX2) / ((float) this.viewWidth);
                    // With r as the share of width swiped: r = 0.1 gives 0.01 / 0.82, so alpha ≈
                    // 0.988. r = 0.5 gives 0.25 / 0.5 = 0.5, so 0.5 is clamped to 0.85.
                    this.view.setAlpha(Math.max(0.85f, 1.0f - ((rawX2 * rawX2) / ((2.0f * (rawX2 * rawX2 - rawX2)) + 1.0f))));
                    z = true;
                }
                // Move events are consumed only while swiping.
                if (!z) {
                    return false;
                }
                return true;
            // 3 is ACTION_CANCEL. The card always springs back, state is reset as on ACTION_UP,
            // and the event is not consumed.
            case 3:
                if (this.velocityTracker == null) {
                    return false;
                }
                this.view.animate().translationX(0.0f).alpha(1.0f).setDuration(this.animationDuration).setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).setListener(null);
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                this.translationOffset = 0.0f;
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.swiping = false;
                this.dragging = false;
                if (this.dismissing) {
                    return false;
                }
                this.callback.onDragEnd();
                return false;
            default:
                return z;
        }
    }
}
