/*
 * Declares a class that implements Marker, receives its five dependencies through an injected
 * constructor and adds no members of its own.
 */
package ru.yandex.whocalls.params

import android.content.Context
import com.yandex.android.websearch.Options
import com.yandex.android.websearch.SearchListenerHolder
import com.yandex.android.websearch.SearchParamsDefaults
import com.yandex.android.websearch.SearchSource
import com.yandex.android.websearch.net.Marker
import javax.inject.Inject
import javax.inject.Provider

class SearchRequestParams @Inject constructor(
    private val context: Context,
    private val locationProvider: Provider<Options>,
    private val identityProvider: SearchListenerHolder,
    private val clidProvider: SearchSource,
    private val searchConfigProvider: SearchParamsDefaults
) : Marker {
}
