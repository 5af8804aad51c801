/*
 * Consumes every touch on its view, so none falls through beneath.
 */
package com.yandex.browser.base.bottomsheet

import android.view.MotionEvent
import android.view.View

internal object TouchConsumer : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return true
    }
}
