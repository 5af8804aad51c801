package com.yandex.metrica;

/**
 * Stand-in for the metrics SDK's device types; only the phone type is used.
 */
public enum DeviceType {
    PHONE
}
