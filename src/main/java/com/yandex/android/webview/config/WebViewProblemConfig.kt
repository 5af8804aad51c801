/*
 * Injected config that passes its Contract up to ProviderHolder and keeps CookieUserAgentConfig
 * behind a Provider.
 */
package com.yandex.android.webview.config

import com.yandex.android.webview.Contract
import javax.inject.Inject
import javax.inject.Provider

class WebViewProblemConfig @Inject constructor(
    renderProcessProblemReporter: Contract,
    private val statics: Provider<CookieUserAgentConfig>
) : ProviderHolder(renderProcessProblemReporter) {

    companion object
}
