/*
 * Supplies a list of LevelledItem entries on each provideInterceptors call.
 */
package com.yandex.android.websearch.net;

import java.util.List;

public interface InterceptorProvider {

    List<LevelledItem> provideInterceptors();
}
