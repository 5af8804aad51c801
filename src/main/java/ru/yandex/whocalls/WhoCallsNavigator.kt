/*
 * Turns each WhoCallsSettings call into an Android navigation step. Depending on the method, it
 * opens one of the app's own screens, shows a dialog that leads to the system settings page for
 * this app, opens the dialer or the new-contact editor, or runs a search. The methods keep no
 * state and do not depend on each other. Each one builds an Intent from its arguments and passes
 * it to IntentLauncher, a Fragment or a dialog button listener. The private error handlers are
 * passed only to the startActivityOrReport calls.
 */
package ru.yandex.whocalls

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.yandex.browser.base.views.UrlUtils
import com.yandex.browser.utils.IntentLauncher
import java.util.Locale
import javax.inject.Inject
import ru.yandex.callerid.R
import ru.yandex.searchplugin.util.ThemedDialogBuilder
import ru.yandex.searchplugin.whocalls.WhoCallsSettings
import ru.yandex.searchplugin.whocalls.calls.WhoCallsActivity
import ru.yandex.searchplugin.whocalls.preferences.WhoCallsPreferencesActivity
import ru.yandex.searchplugin.whocalls.promo.WhoCallsPromoActivity
import ru.yandex.whocalls.about.AboutActivity

class WhoCallsNavigator @Inject constructor() : WhoCallsSettings {

    override fun createPreference(context: Context): Preference {
        return Preference(context).apply {
            title = context.getString(R.string.menu_about)
            key = context.getString(R.string.whocalls_preference_about_key)
            isSelectable = true
            isSingleLineTitle = false
            onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference?): Boolean {
                    // The Intent is built at click time from the Context captured when the
                    // preference was created.
                    IntentLauncher.startActivityOrReport(context, Intent(context, AboutActivity::class.java), AboutErrorHandler)
                    // Returning false does not consume the click, so the preference's own default
                    // click handling still runs after the About screen is started.
                    return false
                }
            }
        }
    }

    override fun saveIntSetting(context: Context, titleRes: Int) {
        // The negative button has no listener. Only the positive button does anything, through
        // SettingsRedirectListener.
        ThemedDialogBuilder(context)
                .setTitle(titleRes)
                .setPositiveButton(R.string.open_settings, SettingsRedirectListener(context))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create()
                .show()
    }

    override fun saveStringSetting(context: Context, link: String) {
        IntentLauncher.startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    override fun saveBooleanSetting(context: Context, showWelcome: Boolean) {
        val intent = Intent(context, WhoCallsActivity::class.java)
        // The extra is put only when the flag is true, so for false the started activity finds no
        // "whocalls_show_welcome" extra at all.
        if (showWelcome) {
            intent.putExtra("whocalls_show_welcome", true)
        }
        IntentLauncher.startActivityOrReport(context, intent, WhoCallsErrorHandler)
    }

    override fun launchIntent(fragment: Fragment, intent: Intent) {
        // The result comes back to this fragment's onActivityResult with request code 1008, so the
        // fragment must check for that code.
        fragment.startActivityForResult(intent, 1008)
    }

    override fun resetSetting(context: Context) {
        IntentLauncher.startActivityOrReport(context, Intent(context, WhoCallsPromoActivity::class.java), PromoErrorHandler)
    }

    override fun clearStringSetting(context: Context, query: String) {
        val resultQuery = "viewport://?text=" + Uri.encode(query) + "&query_source=whocalls"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("ya-search-app-open://?uri=" + Uri.encode(resultQuery))
        // With flags 0, resolveActivity returns null when no installed activity matches the deep
        // link. The check below uses this to choose between the deep link and the web search.
        val resolveInfo = context.packageManager.resolveActivity(intent, 0)
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            // No app handles the search deep link, so fall back to the web search
            val tld = UrlUtils.getYandexTldFor(Locale.getDefault().country.toUpperCase(Locale.ENGLISH))
            val searchIntent = Intent(Intent.ACTION_VIEW)
            searchIntent.data = Uri.parse("https://yandex." + tld + "/search/touch?text=" + Uri.encode(query))
            IntentLauncher.startActivitySafely(context, searchIntent)
        } else {
            IntentLauncher.startActivitySafely(context, intent)
        }
    }

    override fun openSettings(context: Context) {
        IntentLauncher.startActivityOrReport(context, Intent(context, WhoCallsPreferencesActivity::class.java), PreferencesErrorHandler)
    }

    override fun updateStringSetting(context: Context, phoneNumber: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to start
        // the call. FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        val intent = Intent(Intent.ACTION_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setData(Uri.parse("tel:" + phoneNumber))
        IntentLauncher.startActivitySafely(context, intent)
    }

    override fun refreshSettings(context: Context) {
        // NO OP
    }

    override fun applyStringSetting(context: Context, phoneNumber: String) {
        val intent = Intent(Intent.ACTION_INSERT)
        // Together with ACTION_INSERT, the raw-contact MIME type opens the contacts editor for a
        // new entry, and the PHONE extra fills in the number.
        intent.type = ContactsContract.RawContacts.CONTENT_TYPE
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber)
        IntentLauncher.startActivitySafely(context, intent)
    }

    /**
     * Keeps the Context from saveIntSetting so the click can start the settings screen later,
     * after the dialog has been shown.
     */
    private class SettingsRedirectListener(private val context: Context) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            // The data URI has the form "package:<this app's package>", which sends the system
            // settings to this app's details page. NEW_TASK covers the case where the Context is
            // not an Activity.
            val appSettingsIntent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.packageName, null as String?))
            IntentLauncher.startActivitySafely(context, appSettingsIntent)
        }
    }

    /**
     * These handlers are stateless singleton objects, so every launch shares the same instance.
     */
    private object AboutErrorHandler : Consumer<Exception> {
        override fun accept(exception: Exception) {
            // Launch failures are ignored
        }
    }

    private object WhoCallsErrorHandler : Consumer<Exception> {
        override fun accept(exception: Exception) {
            // Launch failures are ignored
        }
    }

    private object PreferencesErrorHandler : Consumer<Exception> {
        override fun accept(exception: Exception) {
            // Launch failures are ignored
        }
    }

    private object PromoErrorHandler : Consumer<Exception> {
        override fun accept(exception: Exception) {
            // Launch failures are ignored
        }
    }
}
