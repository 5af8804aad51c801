/*
 * Turns touches on an overlay window into either a horizontal swipe that can dismiss the card or a
 * vertical drag that moves the whole window. ACTION_DOWN records the finger and window start
 * points and opens a VelocityTracker. ACTION_MOVE classifies the gesture, then either translates
 * and fades the view or updates the window's layout params through the WindowManager. ACTION_UP
 * dismisses on enough distance or a matching fling, and otherwise springs a swipe back. A
 * dismissal slides the view out, collapses its height to 1 px, then calls onDismissed.
 */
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
    /**
     * Set when the slide-out starts and cleared when it ends; while it is true, every touch event
     * is ignored.
     */
    boolean dismissing;
    /**
     * Holds the last horizontal swipe distance. Each later event is offset by it, and UP and
     * CANCEL reset it to 0.
     */
    private float translationOffset;
    /**
     * Either +touchSlop or -touchSlop, subtracted from the swipe distance so the translation
     * starts near zero when the swipe is recognised.
     */
    private int swipeOffset;
    /**
     * The window's x and y at ACTION_DOWN; a drag adds the finger's displacement to these.
     */
    private int startX;
    private int startY;
    /**
     * swiping and dragging exclude each other within a gesture: once one is set, the other cannot
     * start until UP or CANCEL.
     */
    private boolean swiping;
    /**
     * Start at 1, meaning unmeasured, and are read from the view on the first touch where they are
     * still below 2.
     */
    private int viewHeight = 1;
    private int viewWidth = 1;
    /**
     * Non-null only between DOWN and UP or CANCEL; MOVE, UP and CANCEL events that arrive without
     * it are ignored.
     */
    private VelocityTracker velocityTracker;
    final OverlayView view;

    public interface Callback {
        void onDismissed();

        void onDragEnd();

        void onDragStart();
    }

    /**
     * The thresholds are scaled to the device. Slop and fling limits come from ViewConfiguration,
     * and the animation length is the platform's short animation time in milliseconds.
     */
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

    /**
     * Update step of the collapse animator: writes each animated height into the view's layout
     * params.
     */
    private void applyAnimatedHeight(ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.view.setLayoutParams(layoutParams);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;
        motionEvent.offsetLocation(this.translationOffset, 0.0f);
        float deltaX;
        boolean toRight;
        float targetX;
        MotionEvent cancelEvent;
        boolean dismiss;
        if (this.viewWidth < 2) {
            this.viewWidth = this.view.getWidth();
        }
        if (this.viewHeight < 2) {
            this.viewHeight = this.view.getHeight();
        }
        if (this.dismissing) {
            return consumed;
        }
        switch (motionEvent.getActionMasked()) {
            // The window's start position is saved so that later moves are applied relative to it.
            case MotionEvent.ACTION_DOWN:
                if (motionEvent == null) {
                    return consumed;
                }
                // Fires on every DOWN, even if the gesture becomes neither a swipe nor a drag. UP
                // or CANCEL pair it with onDragEnd unless a dismissal has started.
                this.callback.onDragStart();
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.startX = this.view.getViewParams().x;
                this.startY = this.view.getViewParams().y;
                this.velocityTracker = VelocityTracker.obtain();
                this.velocityTracker.addMovement(motionEvent);
                return consumed;
            case MotionEvent.ACTION_UP:
                if (this.velocityTracker == null) {
                    return consumed;
                }
                deltaX = motionEvent.getRawX() - this.downX;
                this.velocityTracker.addMovement(motionEvent);
                // A unit of 1000 gives pixels per second, which matches the ViewConfiguration
                // fling limits.
                this.velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = this.velocityTracker.getXVelocity();
                float yVelocity = this.velocityTracker.getYVelocity();
                float absXVelocity = Math.abs(xVelocity);
                float absYVelocity = Math.abs(yVelocity);
                // With a 1080 px wide view, a swipe must travel more than 540 px to dismiss by
                // distance.
                targetX = this.viewWidth;
                // Dismiss when swiped past half the width or flung horizontally in the swipe direction.
                if (Math.abs(deltaX) > targetX / 2.0f && this.swiping) {
                    toRight = deltaX > 0.0f;
                    dismiss = true;
                } else if (this.minFlingVelocity <= absXVelocity && absXVelocity <= this.maxFlingVelocity && absYVelocity < absXVelocity && this.swiping) {
                    // A fling dismisses only if its velocity points the same way as the net
                    // displacement, and the velocity's sign picks the exit side. For example, dx =
                    // -200 with xVelocity = +1500 springs back.
                    dismiss = (xVelocity < 0.0f) == (deltaX < 0.0f);
                    toRight = xVelocity > 0.0f;
                } else {
                    dismiss = false;
                    toRight = false;
                }
                if (dismiss) {
                    // The card slides a full width off the chosen side.
                    if (toRight) {
                        targetX = this.viewWidth;
                    } else {
                        targetX = -this.viewWidth;
                    }
                    this.dismissing = true;
                    this.view.animate().translationX(targetX).alpha(0.85f).setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).setDuration(this.animationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            // Cleared when the slide-out ends, before the height collapse, so
                            // touches are accepted again during the collapse.
                            SwipeDismissTouchListener.this.dismissing = false;
                            ViewGroup.LayoutParams layoutParams = SwipeDismissTouchListener.this.view.getLayoutParams();
                            int height = SwipeDismissTouchListener.this.view.getHeight();
                            // Collapse the card before reporting the dismissal.
                            ValueAnimator collapse = ValueAnimator.ofInt(height, 1).setDuration(SwipeDismissTouchListener.this.animationDuration);
                            collapse.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    // After onDismissed, alpha, translation and the original
                                    // height are restored, so the view is back at full size if it
                                    // is shown again.
                                    SwipeDismissTouchListener.this.callback.onDismissed();
                                    SwipeDismissTouchListener.this.view.setAlpha(1.0f);
                                    SwipeDismissTouchListener.this.view.setTranslationX(0.0f);
                                    layoutParams.height = height;
                                    SwipeDismissTouchListener.this.view.setLayoutParams(layoutParams);
                                }
                            });
                            collapse.addUpdateListener(animation -> applyAnimatedHeight(layoutParams, animation));
                            collapse.start();
                        }
                    });
                } else if (this.swiping) {
                    // Without a dismissal only a swipe needs to spring back; a vertical drag
                    // leaves the window where it was moved.
                    this.view.animate().translationX(0.0f).alpha(1.0f).setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).setDuration(this.animationDuration).setListener(null);
                }
                // Per-gesture state is reset whether or not a dismissal has started.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                this.translationOffset = 0.0f;
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.swiping = false;
                this.dragging = false;
                // While a dismissal animates, onDragEnd is skipped and the callback next hears
                // onDismissed.
                if (this.dismissing) {
                    return consumed;
                }
                this.callback.onDragEnd();
                return consumed;
            case MotionEvent.ACTION_MOVE:
                if (this.velocityTracker == null) {
                    return consumed;
                }
                this.velocityTracker.addMovement(motionEvent);
                float moveX = motionEvent.getRawX() - this.downX;
                float moveY = motionEvent.getRawY() - this.downY;
                // A swipe needs horizontal travel past the slop and vertical
                // travel under half of it. With slop 24, dx 30 and dy 10 swipes, but dx 30 and dy
                // 20 does not. Once a window drag has begun, the gesture cannot become a swipe.
                if (Math.abs(moveX) > ((float) this.touchSlop) && Math.abs(moveY) < Math.abs(moveX) / 2.0f && !this.dragging) {
                    this.swiping = true;
                    this.dragging = false;
                    // With slop 24 and dx 30, swipeOffset is 24, so the view is first translated
                    // by 6 px rather than jumping 30.
                    this.swipeOffset = moveX > 0.0f ? this.touchSlop : -this.touchSlop;
                    // Cancel the view's own touch handling once a horizontal swipe starts.
                    cancelEvent = MotionEvent.obtain(motionEvent);
                    // Keeps the pointer-index bits of the original action and replaces the action
                    // itself with ACTION_CANCEL.
                    cancelEvent.setAction((motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT) | MotionEvent.ACTION_CANCEL);
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                } else if (Math.abs(moveY) > ((float) this.touchSlop) && !this.swiping) {
                    // The window follows the finger on both axes from its DOWN position. For
                    // example, a start of (0, 600) and a move of (5, 100) put it at (5, 700).
                    this.view.getViewParams().x = this.startX + (int) moveX;
                    this.view.getViewParams().y = this.startY + (int) moveY;
                    this.dragging = true;
                    this.swiping = false;
                    // Layout changes are pushed only while the view has a window token; otherwise
                    // only the params object changes.
                    if (this.view.getWindowToken() != null) {
                        this.windowManager.updateViewLayout(this.view, this.view.getViewParams());
                    }
                }
                if (this.swiping) {
                    this.translationOffset = moveX;
                    this.view.setTranslationX(moveX - ((float) this.swipeOffset));
                    // Fade out with the swipe distance, down to 0.85.
                    float share = Math.abs(moveX) / ((float) this.viewWidth);
                    // With share as the part of the width swiped: 0.1 gives 0.01 / 0.82, so alpha ≈
                    // 0.988. 0.5 gives 0.25 / 0.5 = 0.5, so 0.5 is clamped to 0.85.
                    this.view.setAlpha(Math.max(0.85f, 1.0f - ((share * share) / ((2.0f * (share * share - share)) + 1.0f))));
                    // Only swipe moves are consumed. Every other path returns false, so the view's
                    // own onTouchEvent still receives those events.
                    consumed = true;
                }
                return consumed;
            // The card always springs back, state is reset as on ACTION_UP, and the event is not
            // consumed.
            case MotionEvent.ACTION_CANCEL:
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
                return consumed;
        }
    }
}
