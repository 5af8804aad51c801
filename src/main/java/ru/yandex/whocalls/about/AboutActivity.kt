package ru.yandex.whocalls.about

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.yandex.android.websearch.SearchListenerHolder
import com.yandex.android.websearch.util.MainThread
import com.yandex.android.websearch.util.ViewFinder
import java.util.Calendar
import java.util.Date
import ru.yandex.callerid.R
import ru.yandex.searchplugin.services.ServiceRegistry
import ru.yandex.whocalls.AppComponentsProvider
import ru.yandex.whocalls.WhoCallsInfo

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        val toolbar = ViewFinder.findRequiredView<Toolbar>(this, R.id.toolbar).apply {
            setNavigationOnClickListener(BackClickListener())
        }
        ViewFinder.findRequiredView<TextView>(toolbar, R.id.toolbar_title).setText(R.string.about_activity_label)

        // The registry object must be an AppComponentsProvider; otherwise this cast throws
        // ClassCastException and onCreate fails before any button is wired.
        val appComponentsProvider = ServiceRegistry.sServices as AppComponentsProvider

        // Tapping the app icon copies the identity UUID to the clipboard
        findViewById<View>(R.id.about_app_icon).setOnClickListener {
            // The click only registers a listener, and the copy happens later, when the component
            // calls onResult. The application context is passed, so the listener keeps no
            // reference to this activity.
            appComponentsProvider.application.applicationComponent.webSearchComponent.setListener(
                    UuidClipboardCopier(applicationContext))
        }

        // The fixed value is read as epoch milliseconds and formatted in the user's medium date
        // style for the current locale.
        val buildDate = DateFormat.getMediumDateFormat(this).format(Date(1616574509289L))
        findViewById<TextView>(R.id.about_build_info).apply {
            // The three values fill the about_version format arguments by position through the
            // spread operator, so their order must match the string resource.
            val args = arrayOf(
                    WhoCallsInfo.getVersionName(),
                    buildDate,
                    "210204000")
            text = getString(R.string.about_version, *args)
        }

        val appRouter = appComponentsProvider.libModuleComponent.router
        findViewById<Button>(R.id.about_other_apps_button).setOnClickListener {
            appRouter.saveStringSetting(this, "https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
        }
        findViewById<Button>(R.id.about_license_button).setOnClickListener {
            appRouter.saveStringSetting(this, getString(R.string.license_link))
        }
        findViewById<Button>(R.id.about_privacy_policy_button).setOnClickListener {
            appRouter.saveStringSetting(this, getString(R.string.privacy_policy_link))
        }

        val calendar = Calendar.getInstance().apply { timeInMillis = 1616574509289L }
        val year = calendar.get(Calendar.YEAR)
        findViewById<TextView>(R.id.about_copyright).text = getString(R.string.about_copyright, year.toString())
    }

    private inner class BackClickListener : View.OnClickListener {

        /**
         * Gives the toolbar navigation icon the same effect as the system back action.
         */
        override fun onClick(v: View) {
            onBackPressed()
        }
    }

    internal class UuidClipboardCopier(private val appContext: Context) : SearchListenerHolder.SearchListener {

        /**
         * Posting to the main thread lets onResult be called from any thread while the clipboard
         * and toast work still runs on the UI thread. The first element of the pair becomes a
         * plain-text clip labelled UUID.
         */
        override fun onResult(identity: SearchListenerHolder.SearchPair) {
            MainThread.MainThreadHolder.get().post {
                val clipboardManager = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val item = identity.first
                // If the clipboard service cannot be obtained, the ?. call skips setting the clip.
                clipboardManager?.setPrimaryClip(ClipData.newPlainText("UUID", item))
                Toast.makeText(appContext, R.string.uuid_value_copied, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
