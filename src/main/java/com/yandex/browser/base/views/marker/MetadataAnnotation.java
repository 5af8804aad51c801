package com.yandex.browser.base.views.marker;

/**
 * Marker interface with no members.
 */
public interface MetadataAnnotation {
}
