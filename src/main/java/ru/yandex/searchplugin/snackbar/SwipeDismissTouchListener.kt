/*
 * Turns raw touch events into a swipe. downX is the only state kept between events: ACTION_MOVE
 * turns the distance from it into translationX, and ACTION_UP compares that distance with a pixel
 * threshold from DisplayUtils to choose between dismissal and return. Animation durations scale
 * with how far the view was dragged relative to its width.
 */
package ru.yandex.searchplugin.snackbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.google.android.material.animation.AnimationUtils
import com.yandex.android.util.DisplayUtils

// Moves the view horizontally with the finger; on release the view either slides out
// (and the callback is called) or returns to its place.
internal class SwipeDismissTouchListener(private val callback: () -> Unit): View.OnTouchListener {

    /**
     * Screen-relative X at finger-down; rawX is used because the view's own translation would
     * shift event.x.
     */
    private var downX = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean = v.run {
        val displayMetrics = resources.displayMetrics
        val swipeThreshold = DisplayUtils.dpToPx(displayMetrics)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.rawX
            MotionEvent.ACTION_MOVE -> translationX = event.rawX - downX
            MotionEvent.ACTION_UP -> {
                val translation = event.rawX - downX
                // Example: width 400 and translation -300 give fraction 0.75, so a dismissal lasts
                // 37.5 and a return lasts 112.5; farther drags leave faster and come back slower.
                val fraction = Math.min(1f, Math.abs(translation) / width)
                val dismiss = Math.abs(translation) > swipeThreshold
                // Slides off by one full width in the direction of the drag.
                val targetTranslation = if (dismiss) Math.signum(translation) * width else 0f
                val animationDuration = AnimationUtils.lerp(150f, 0f, fraction)
                val returnDuration = AnimationUtils.lerp(0f, 150f, fraction)

                val animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, targetTranslation)
                animator.duration = (if (dismiss) animationDuration else returnDuration).toLong()
                animator.interpolator = AccelerateInterpolator()
                if (dismiss) {
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            callback()
                        }
                    })
                }
                animator.start()
            }
        }
        // Every event is reported as handled.
        true
    }
}
