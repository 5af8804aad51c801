/*
 * Stores the last outgoing-calls date as epoch milliseconds in SharedPreferences, and falls back
 * to PreferenceStore's last date while none is stored.
 */
package ru.yandex.aon.library.common.data.calls

import android.content.SharedPreferences
import java.util.Date
import ru.yandex.aon.library.common.preferences.DateStore
import ru.yandex.aon.library.common.preferences.PreferenceStore

private const val KEY_LAST_OUTGOING_CALLS = "aon_last_log_outgoing_calls_date_key"

internal class CallsDateStore(
    private val sharedPreferences: SharedPreferences,
    private val preferencesManager: PreferenceStore,
) : DateStore {

    override fun getDate(): Date? {
        val time = sharedPreferences.getLong(KEY_LAST_OUTGOING_CALLS, 0L)
        // getLong returns 0 for a missing key, so a stored 0 also reads as unset.
        return if (time == 0L) preferencesManager.getLastDate() else Date(time)
    }

    override fun setDate(value: Date) {
        sharedPreferences.edit().putLong(KEY_LAST_OUTGOING_CALLS, value.time).apply()
    }
}
