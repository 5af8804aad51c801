/*
 * Stores promo flags and per-suffix string values in the injected SharedPreferences. Every write
 * uses apply(), which updates the in-memory values at once and saves them to disk asynchronously.
 */
package ru.yandex.whocalls.cid

import android.content.SharedPreferences
import com.yandex.android.websearch.UserAgentSource
import com.yandex.android.websearch.WebSearchSettings
import javax.inject.Inject
import ru.yandex.searchplugin.whocalls.WhoCallsStateController

class WhoCallsPromoStorage @Inject constructor(private val sharedPreferences: SharedPreferences) : WebSearchSettings.DaggerWakeUpperStore, UserAgentSource, WhoCallsStateController {
    /**
     * Prefix for each per-suffix key. For example, the suffix "x" is stored under
     * "dagger_wake_upper_x".
     */
    private val daggerSuffix = "dagger_wake_upper_"

    override fun getDaggerWakeUpper(suffix: String): String? {
        return sharedPreferences.getString(daggerSuffix + suffix, null)
    }

    /**
     * A null value removes the key, so a later getDaggerWakeUpper call for that suffix returns
     * null.
     */
    override fun setDaggerWakeUpper(suffix: String, userAgent: String?) {
        sharedPreferences.edit().putString(daggerSuffix + suffix, userAgent).apply()
    }

    override fun isEnabled(): Boolean {
        // This returns false until enable() stores true; nothing in this class sets it back to
        // false.
        return sharedPreferences.getBoolean("whocalls_promo_shown", false)
    }

    override fun enable() {
        sharedPreferences.edit().putBoolean("whocalls_promo_shown", true).apply()
    }

    override fun isPromoDotNeeded(): Boolean {
        // Defaults to true until hidePromoDot() stores false.
        return sharedPreferences.getBoolean("whocalls_promo_dot_needed", true)
    }

    override fun hidePromoDot() {
        sharedPreferences.edit().putBoolean("whocalls_promo_dot_needed", false).apply()
    }
}
