/*
 * Declares what a search subcomponent exposes: factories for the overlay, service, feedback and
 * feature components, plus the OkHttpClient, CallsUtils, CallMapper, ContentResolver and an iso
 * string. That string is bound under the iso qualifier, so it is matched only by requests carrying
 * that qualifier.
 */
package ru.yandex.aon.library.search.di;

import android.content.ContentResolver;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import ru.yandex.aon.library.search.calls.CallMapper;
import ru.yandex.aon.library.search.calls.CallsUtils;

public interface SearchSubcomponent {

    PresentationInjector.Factory getOverlayComponent();

    ServiceComponent.Factory getServiceComponent();

    PresentationInjector2.Factory getFeedbackComponent();

    OkHttpClient getHttpClient();

    CallsUtils getSearchDatabase();

    CallMapper getSearchStorage();

    ContentResolver getContentResolver();

    @Named("iso")
    String getIsoCode();

    FeatureComponent.Factory getFeatureComponent();

    interface Factory {

        SearchSubcomponent build();

    }

}
