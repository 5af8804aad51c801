package ru.yandex.whocalls

import com.yandex.android.searchaccess.WebSearchComponent
import com.yandex.android.websearch.SearchComponent
import com.yandex.android.websearch.SearchSubComponent
import ru.yandex.searchplugin.whocalls.di.ComponentProvider
import ru.yandex.searchplugin.whocalls.di.WhoCallsModuleComponent

/**
 * Every member reads lateinit fields that WhoCallsApplication.onCreate sets only in the main
 * process. Before that, or elsewhere, access throws.
 */
class AppComponentsProvider constructor(val application: WhoCallsApplication) : WebSearchComponent, ComponentProvider {

    override val webSearch: SearchComponent
        get() = application.applicationComponent

    override val webSearchTools: SearchSubComponent
        get() = application.applicationStartComponent

    /**
     * The same component instance also serves as webSearch.
     */
    override fun provideComponent(): WhoCallsModuleComponent {
        return application.applicationComponent
    }

}
