package com.yandex.android.startup;

/**
 * How the app was launched, as reported with a request's details. Only toString() is read.
 */
public enum LaunchType {
    COLD,
    WARM
}
