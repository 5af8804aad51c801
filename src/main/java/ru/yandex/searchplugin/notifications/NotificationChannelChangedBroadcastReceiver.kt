/*
 * Listens for the platform's notification block-state broadcasts on API 28 and later and calls
 * NotificationHooks.notifyStateChanged when notification state may have changed. An app-level
 * change is first compared with a code kept in NotificationStateStore's preferences, so it is
 * reported only when the stored code changes. Channel and channel-group changes are reported
 * whenever the broadcast carries an id.
 */
package ru.yandex.searchplugin.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import ru.yandex.searchplugin.notifications.hooks.NotificationHooks

class NotificationChannelChangedBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The block-state actions and extras used below exist only from API 28, so earlier
        // versions return without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        val extras: Bundle? = intent.extras
        if (intent.action == null || extras == null) {
            return
        }

        when (intent.action) {
            NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED -> {
                isUnblocked(extras)
                val notificationChannelId = extras.getString(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID, null)
                if (notificationChannelId != null) {
                    NotificationHooks.notifyStateChanged()
                }
            }
            NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED -> {
                val store = NotificationStateStore(context)
                val blockedState: Int = NotificationStateStore.BlockState.Mapper.toStateCode(isUnblocked(extras))
                // With 0 as the default, matching neither stored code, the first app broadcast is
                // always written and reported. For example, a blocked app gives 2, which differs
                // from 0.
                val old = store.prefs.getInt("nc_application", 0)

                if (blockedState != old) {
                    // The code is stored before notifying, so a repeat broadcast with the same
                    // state compares equal and is skipped.
                    store.prefs.edit().putInt("nc_application", blockedState).apply()
                    NotificationHooks.notifyStateChanged()
                }
            }
            NotificationManager.ACTION_NOTIFICATION_CHANNEL_GROUP_BLOCK_STATE_CHANGED -> {
                isUnblocked(extras)
                val groupId = extras.getString(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_GROUP_ID, null)
                if (groupId != null) {
                    NotificationHooks.notifyStateChanged()
                }
            }
        }
    }

    companion object {

        /**
         * EXTRA_BLOCKED_STATE is read with false as the default, so a broadcast that lacks it
         * counts as unblocked.
         */
        private fun isUnblocked(extras: Bundle): Boolean {
            return !extras.getBoolean(NotificationManager.EXTRA_BLOCKED_STATE, false)
        }
    }
}
