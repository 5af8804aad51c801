/*
 * Gives Java callers a static shortcut to the default SharedPreferences for a given Context.
 */
package ru.yandex.searchplugin.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object SearchPluginPreferences {
    @JvmStatic
    fun getDefaultPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
