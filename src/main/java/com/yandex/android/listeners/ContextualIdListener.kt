/*
 * Callback that receives an id together with a Context; NoOpIdListener ignores every call.
 */
package com.yandex.android.listeners

import android.content.Context

fun interface ContextualIdListener {

    fun onIdReceived(id: String, context: Context)


    object NoOpIdListener : ContextualIdListener {

        override fun onIdReceived(id: String, context: Context) {
            // do nothing
        }
    }
}
