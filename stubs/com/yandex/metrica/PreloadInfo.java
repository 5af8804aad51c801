package com.yandex.metrica;

/**
 * Stand-in for the metrics SDK's preload info; the app only holds the type.
 */
public final class PreloadInfo {
}
