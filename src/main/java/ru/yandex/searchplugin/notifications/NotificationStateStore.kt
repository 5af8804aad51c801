/*
 * Opens the preferences file that holds notification block state as integer codes, and turns a
 * blocked or unblocked flag into one of two codes.
 */
package ru.yandex.searchplugin.notifications

import android.content.Context
import android.content.SharedPreferences

class NotificationStateStore(context: Context) {

    internal val prefs: SharedPreferences

    init {
        prefs = context.getSharedPreferences("nc_state_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Marks ints that carry a block-state code; its Mapper companion turns the boolean flag into
     * that code.
     */
    @Retention(AnnotationRetention.RUNTIME)
    internal annotation class BlockState {

        companion object Mapper {
            @BlockState
            fun toStateCode(isUnblocked: Boolean): Int {
                // For example, true gives 1 and false gives 2.
                return if (isUnblocked) UNBLOCKED else BLOCKED
            }
        }
    }

    companion object {

        private const val UNBLOCKED: Int = 1
        private const val BLOCKED: Int = 2
    }
}
