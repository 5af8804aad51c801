/*
 * Gives a SearchListener a SearchPair made of a uuid and a device id. If the volatile cache field
 * already holds a pair, the listener is answered at once. Otherwise the identifiers are loaded by
 * a task on the injected executor. The listener is called only for a load result that has no error
 * and two non-empty values; any other result leaves it uncalled.
 */
package ru.yandex.whocalls.cid

import android.app.Application
import android.text.TextUtils
import com.yandex.android.identifier.api.IdentifierLoader
import com.yandex.android.identifier.api.IdentifierResult
import com.yandex.android.identifier.api.ResultCallback
import com.yandex.android.util.NamedRunnable
import com.yandex.android.websearch.CachePolicy
import com.yandex.android.websearch.SearchListenerHolder
import com.yandex.android.websearch.SearchListenerHolder.SearchListener
import com.yandex.android.websearch.SearchListenerHolder.SearchPair
import java.util.concurrent.ExecutorService
import javax.inject.Inject

class IdentityProvider @Inject constructor(private val application: Application,
                                           private val executorService: ExecutorService,
                                           private val startupClientIdentifierProvider: IdentifierLoader) : SearchListenerHolder {

    private val identityHolder = object : CachePolicy.Key<SearchPair>() {}
    @Volatile
    private var cachedIdentity: SearchPair? = null

    override fun setListener(callback: SearchListener) {
        // Reading the field into a local means the null check and the callback both see the same
        // value, even if the field changes between them.
        val identity = cachedIdentity
        if (identity != null) {
            callback.onResult(identity)
            return
        }

        // Without a cached pair, the listener is called later from the loader's callback, not
        // during this call, and possibly on another thread.
        executorService.execute(IdentityCallbackTask(application, startupClientIdentifierProvider, callback))
    }


    private class IdentityCallbackTask(
            private val application: Application,
            private val identifierProvider: IdentifierLoader,
            private val callback: SearchListener) : NamedRunnable("IdentityCallback") {
        override fun execute() {
            identifierProvider.load(application, object : ResultCallback {
                override fun onResult(data: IdentifierResult) {
                    var ok = true

                    if (data.hasError()) {
                        ok = false
                    } else {
                        val uuid = data.uuid
                        val deviceId = data.deviceId
                        // Example: uuid "abc" with an empty deviceId makes ok false, so the
                        // listener receives nothing for this load.
                        ok = !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(deviceId)
                    }

                    if (ok) {
                        callback.onResult(SearchPair(data.uuid, data.deviceId))
                    }
                }

            })

        }
    }
}
