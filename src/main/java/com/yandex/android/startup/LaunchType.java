package com.yandex.android.startup;

/**
 * How the app was launched, as reported with a request's details. No caller passes one yet; only
 * toString() is read.
 */
public enum LaunchType {
}
