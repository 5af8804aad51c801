package ru.yandex.whocalls.params

import android.content.Context
import com.yandex.android.websearch.d
import com.yandex.android.websearch.e
import com.yandex.android.websearch.j
import com.yandex.android.websearch.k
import com.yandex.android.websearch.net.ai
import javax.inject.Inject
import javax.inject.Provider

/**
 * Built by the injector; the location dependency comes through a Provider, so it is obtained on
 * demand rather than at construction.
 */
class SearchRequestParams @Inject constructor(
    private val context: Context,
    private val locationProvider: Provider<k>,
    private val identityProvider: j,
    private val clidProvider: d,
    private val searchConfigProvider: e
) : ai {
}
