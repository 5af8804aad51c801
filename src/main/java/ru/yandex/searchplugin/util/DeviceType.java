package ru.yandex.searchplugin.util;

/**
 * Kinds of device that ScreenClassifier tells apart.
 */
final class DeviceType {

    static final int PHONE = 0;
    static final int TABLET = 1;
    static final int TV = 2;

    private DeviceType() {
    }
}
