package ru.yandex.aon.library.common.model;

/**
 * Marker for model types.
 */
public interface Model {
}
