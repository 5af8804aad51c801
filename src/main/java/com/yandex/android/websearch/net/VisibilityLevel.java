/*
 * Levels for ordering interceptors; declaration order drives LevelledItem.BY_LEVEL sorting, and
 * NET_WHAT_CLIENT_SEES is the DEFAULT.
 */
package com.yandex.android.websearch.net;

enum VisibilityLevel {
    APP_WHAT_CLIENT_SEES,
    APP_DEBUG_FIDDLER,
    APP_CHANGING,
    NET_WHAT_CLIENT_SEES,
    NET_CHANGING,
    NET_WHAT_SERVER_SEES;

    public static final VisibilityLevel DEFAULT = VisibilityLevel.NET_WHAT_CLIENT_SEES;
}
