/*
 * Forwards activity resume and pause callbacks to an ActivityListener and resolves it through the
 * provider on every callback instead of keeping one instance.
 */
package ru.yandex.whocalls

import android.app.Activity
import com.yandex.browser.utils.SimpleActivityLifecycleCallbacks
import javax.inject.Inject
import javax.inject.Provider
import ru.yandex.searchplugin.activity.ActivityListener

class ActivityLifecycleListener @Inject constructor(private val activityLifecycleLogger: Provider<ActivityListener>) : SimpleActivityLifecycleCallbacks() {

    override fun onActivityResumed(activity: Activity) {
        activityLifecycleLogger.get().onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        activityLifecycleLogger.get().onPause(activity)
    }
}
