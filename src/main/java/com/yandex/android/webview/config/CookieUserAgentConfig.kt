/*
 * Injected holder of Provider handles for a UserAgentProvider and a ContractMarker; the
 * constructor fetches neither.
 */
package com.yandex.android.webview.config

import com.yandex.android.webview.marker.ContractMarker
import com.yandex.android.websearch.UserAgentProvider
import javax.inject.Inject
import javax.inject.Provider

class CookieUserAgentConfig @Inject constructor(
    private val userAgentProvider: Provider<UserAgentProvider>,
    private val cookieManagerWrapper: Provider<ContractMarker>
)
