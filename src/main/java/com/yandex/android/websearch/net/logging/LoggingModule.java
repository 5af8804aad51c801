/*
 * Carries the cache file name and the TrafficSink that StorageFactory and RegistryFactory read.
 * provideChartController creates a new UserAgentManager from the context, app info and source
 * provider on every call.
 */
package com.yandex.android.websearch.net.logging;

import android.content.Context;

import com.yandex.android.websearch.SearchAppInfo;
import com.yandex.android.websearch.UserAgentManager;
import com.yandex.android.websearch.UserAgentSourceType;

import javax.inject.Provider;

public class LoggingModule {

  final String cacheFileName;
  final TrafficSink store;

  public LoggingModule(final String cacheFileName, final TrafficSink store) {
    this.cacheFileName = cacheFileName;
    this.store = store;
  }

  public static UserAgentManager provideChartController(final Context context, final SearchAppInfo appInfo,
                                                        final Provider<UserAgentSourceType> source) {
    return new UserAgentManager(context, appInfo, source);
  }
}
