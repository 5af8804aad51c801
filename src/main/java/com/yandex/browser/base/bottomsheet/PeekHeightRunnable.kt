/*
 * Sets the dialog's sheet to its initialState on the view's next message-queue pass, once, before
 * first draw.
 */
package com.yandex.browser.base.bottomsheet

import android.view.View

class PeekHeightRunnable(private val view: View,
                         private val dialog: BottomSheetDialog): Runnable {

    override fun run(){
        view.post(object : Runnable {
            override fun run() {
                dialog.bottomSheetBehavior?.state = dialog.initialState
            }
        })
    }
}
