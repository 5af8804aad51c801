/*
 * Adapts WhoCallsApplication to the web search and component-provider interfaces by reading the
 * application's components on each call. getWebSearch, provideComponent and libModuleComponent all
 * return applicationComponent, so these calls work only after the application's onCreate has set
 * its lateinit fields.
 */
package ru.yandex.whocalls

import com.yandex.android.searchaccess.WebSearchComponent
import com.yandex.android.websearch.SearchComponent
import com.yandex.android.websearch.SearchSubComponent
import ru.yandex.searchplugin.whocalls.di.ComponentProvider
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent

class AppComponentsProvider constructor(val application: WhoCallsApplication) : WebSearchComponent, ComponentProvider {

    override fun getWebSearch(): SearchComponent = application.applicationComponent

    override fun getWebSearchTools(): SearchSubComponent = application.applicationStartComponent

    val libModuleComponent: WhoCallsComponent
        get() = provideComponent()

    override fun provideComponent(): WhoCallsComponent {
        return application.applicationComponent
    }

}
